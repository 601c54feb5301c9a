package com.common.walker.request;

import com.common.walker.UserInfoManager;

import e.p.b.d_2;

import f.k0;

import i.f_2;

public final class WithdrawRequestHelper {
    public static final WithdrawRequestHelper INSTANCE = new WithdrawRequestHelper();
    public static final WithdrawRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().b(WithdrawRequest.class);
    }

    public final void getWithdrawList(f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        i.d_2<k0> call = UserInfoManager.INSTANCE.isLogin() ? request.getWithdrawList() : request.getVisitorWithdrawList();
        call.a(callback);
    }
}
