package com.common.walker.request;

import e.p.b.d_2;

import f.k0;

import i.f_2;

public final class NewsRequestHelper {
    public static final NewsRequestHelper INSTANCE = new NewsRequestHelper();
    public static final NewsRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().b(NewsRequest.class);
    }

    public final void getNewsList(int page, f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        request.getNewsList(page).a(callback);
    }
}
