package com.common.walker.request;

import f.k0;

import i.i0.b;
import i.i0.d_2;
import i.i0.l;

public interface PushRequest {
    @l("/api/reportPushToken")
    @d_2
    i.d_2<k0> reportPushToken(@b("brandType") int brandType, @b("pushToken") String pushToken);
}
