/*
 * Builds the PushRequest proxy once at class load from RequestManager's shared Retrofit and
 * enqueues push-token reports. The callback must be a BaseCallback, so the result arrives already
 * parsed as ResultData or as a plain failure.
 */
package com.common.walker.request;

import kotlin.jvm.internal.Intrinsics;

public final class PushRequestHelper {
    public static final PushRequestHelper INSTANCE = new PushRequestHelper();
    public static final PushRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().create(PushRequest.class);
    }

    public final void reportPushToken(int brandType, String pushToken, BaseCallback callback) {
        if (pushToken == null) {
            Intrinsics.checkParameterIsNotNull(pushToken, "pushToken");
            throw null;
        }
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        request.reportPushToken(brandType, pushToken).enqueue(callback);
    }
}
