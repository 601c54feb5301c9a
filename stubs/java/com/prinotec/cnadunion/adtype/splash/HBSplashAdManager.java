// Stand-in for the in-house ad library's splash manager (library_cnadunion is not in the tree).
// Placements are on or off by the stand-in's settings (see com.prinotec.cnadunion.StandIn); an on
// placement loads a placeholder ad at once, an off one fails to load.
package com.prinotec.cnadunion.adtype.splash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.AdPlacementType;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.HBAdLoadListener;

public final class HBSplashAdManager {
    public static final HBSplashAdManager INSTANCE = new HBSplashAdManager();

    private HBSplashAdManager() {
    }

    public static boolean isAdPlacementEnable(String placement) {
        return StandIn.placementOn(AdPlacementType.SPLASH, placement);
    }

    /** A placeholder needs no fetching; the preload is only logged. */
    public static void preloadAd(Context context, String placement) {
        if (isAdPlacementEnable(placement)) {
            Log.d(StandIn.TAG, "preloaded splash " + placement);
        }
    }

    public static void loadAd(Activity activity, final String placement, final HBAdLoadListener<HBSplashAd> listener) {
        final boolean enabled = isAdPlacementEnable(placement);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    listener.onSucceed(new HBSplashAd(new AdInfo(placement, AdPlacementType.SPLASH)));
                } else {
                    listener.onFailed("ad placement " + placement + " is off");
                }
            }
        });
    }
}
