/*
 * Static entry point for news requests. The NewsRequest proxy is created once from
 * RequestManager's shared Retrofit when the class loads, and getNewsList enqueues an asynchronous
 * call that reports to the given callback.
 */
package com.common.walker.request;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public final class NewsRequestHelper {
    public static final NewsRequestHelper INSTANCE = new NewsRequestHelper();
    public static final NewsRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().create(NewsRequest.class);
    }

    public static final void getNewsList(int page, Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        request.getNewsList(page).enqueue(callback);
    }
}
