// Stand-in for ByteDance's Pangle/CSJ ad SDK entry point (com.bytedance.sdk.openadsdk; a vendor
// SDK, not served): hands out the stand-in ad manager. Whether its ads load follows the same
// settings as the in-house ad stand-in: system property "walker.ads" ("off" turns them off) and
// "walker.ads.off" (a comma list; "TT" or an AdSlot code id turns those off).
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static final TTAdManager adManager = new StandInAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
