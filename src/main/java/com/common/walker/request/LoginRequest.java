package com.common.walker.request;

import f.k0;

import i.d_2;
import i.i0.b;
import i.i0.l;

public interface LoginRequest {
    @l("/api/check-login-status")
    d_2<k0> checkLoginStatus();

    @l("/api/user/force-bound-weixin")
    @i.i0.d_2
    d_2<k0> forceBindWeixin(@b("weixin_id") String id);

    @l("/api/user/bound-weixin")
    @i.i0.d_2
    d_2<k0> weixinBind(@b("code") String code);

    @l("/api/auth/weixin")
    @i.i0.d_2
    d_2<k0> weixinLogin(@b("code") String code);
}
