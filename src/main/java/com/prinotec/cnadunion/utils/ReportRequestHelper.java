/*
 * Singleton that sends ad click and ad view reports through a ReportRequest proxy built once from
 * RequestManager's shared Retrofit instance. Calls are enqueued asynchronously, and their
 * callbacks only log success. Clicks are throttled, while views are not.
 */
package com.prinotec.cnadunion.utils;

import android.util.Log;

import com.common.walker.request.RequestManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * @ClassName ReportRequestHelper
 */
public final class ReportRequestHelper {
    public static final ReportRequestHelper INSTANCE = new ReportRequestHelper();
    /**
     * Time of the last click report actually sent, in epoch milliseconds; it starts at 0, so the
     * first click is always sent.
     */
    public static long lastReportClickTime;
    public static final ReportRequest request;

    static {
        // Runs once, when the class is first used; every report made afterwards goes through this
        // one proxy.
        request = RequestManager.INSTANCE.getRetrofit().create(ReportRequest.class);
    }

    public final void reportAdClicked(int adPlacementId, String adId, int adVendorType, int adPlacementType) {
        if (adId == null) {
            Intrinsics.checkParameterIsNotNull(adId, "adId");
            throw null;
        }
        // A click is sent only if more than 1000 ms have passed since the last sent click. With a
        // report at 5000, a click at 5800 is dropped and one at 6001 is sent; dropped clicks leave
        // the timestamp unchanged.
        if (System.currentTimeMillis() - lastReportClickTime > 1000) {
            lastReportClickTime = System.currentTimeMillis();
            request.reportAdClicked(adPlacementId, adId, adVendorType, adPlacementType).enqueue(new CustomCallback("reportAdClicked") {
                @Override
                public void onResponseSucceed(Object data) {
                    if (data == null) {
                        Intrinsics.checkParameterIsNotNull(data, "data");
                        throw null;
                    }
                    Log.d("ReportRequest", "reportAdClicked succeed");
                }
            });
        }
    }

    public final void reportAdViewed(int adPlacementId, String adId, int adVendorType, int adPlacementType) {
        if (adId == null) {
            Intrinsics.checkParameterIsNotNull(adId, "adId");
            throw null;
        }
        // Every view is sent, with no throttle.
        request.reportAdViewed(adPlacementId, adId, adVendorType, adPlacementType).enqueue(new CustomCallback("reportAdViewed") {
            @Override
            public void onResponseSucceed(Object data) {
                if (data == null) {
                    Intrinsics.checkParameterIsNotNull(data, "data");
                    throw null;
                }
                Log.d("ReportRequest", "reportAdViewed succeed");
            }
        });
    }
}
