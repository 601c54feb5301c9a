package com.common.walker.request;

import e.p.b.d_2;

public final class PushRequestHelper {
    public static final PushRequestHelper INSTANCE = new PushRequestHelper();
    public static final PushRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().b(PushRequest.class);
    }

    public final void reportPushToken(int brandType, String pushToken, BaseCallback callback) {
        if (pushToken == null) {
            d_2.f("pushToken");
            throw null;
        }
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        request.reportPushToken(brandType, pushToken).a(callback);
    }
}
