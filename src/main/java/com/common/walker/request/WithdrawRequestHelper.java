/*
 * Creates the WithdrawRequest proxy once at class load from RequestManager's shared Retrofit.
 * getWithdrawList enqueues cash-config for logged-in users and taskVisitor/cashConfig otherwise,
 * choosing from UserInfoManager.isLogin() at call time, and hands the raw response to the
 * callback.
 */
package com.common.walker.request;

import com.common.walker.UserInfoManager;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public final class WithdrawRequestHelper {
    public static final WithdrawRequestHelper INSTANCE = new WithdrawRequestHelper();
    public static final WithdrawRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().create(WithdrawRequest.class);
    }

    public static final void getWithdrawList(Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        retrofit2.Call<ResponseBody> call = UserInfoManager.INSTANCE.isLogin() ? request.getWithdrawList() : request.getVisitorWithdrawList();
        call.enqueue(callback);
    }
}
