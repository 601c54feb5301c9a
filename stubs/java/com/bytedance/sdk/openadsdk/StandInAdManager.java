// Part of the stand-in for ByteDance's ad SDK (vendor SDK, not served): the ad manager and loader.
// A load answers on the main thread with adSlot.getAdCount() placeholder feed ads, or, when the
// ads are off by the settings (see TTAdSdk), with error 20001 (the SDK's "no ad").
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

final class StandInAdManager implements TTAdManager {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static boolean adsOn(String codeId) {
        if ("off".equalsIgnoreCase(System.getProperty("walker.ads", "on").trim())) {
            return false;
        }
        for (String item : System.getProperty("walker.ads.off", "").split(",")) {
            if (item.trim().equals("TT") || item.trim().equals(codeId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
                final boolean on = adsOn(adSlot.getCodeId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!on) {
                            listener.onError(20001, "no ad: ads are off");
                            return;
                        }
                        List<TTNativeExpressAd> ads = new ArrayList<>();
                        for (int i = 0; i < adSlot.getAdCount(); i++) {
                            ads.add(new StandInExpressAd(context, adSlot));
                        }
                        listener.onNativeExpressAdLoad(ads);
                    }
                });
            }
        };
    }
}
