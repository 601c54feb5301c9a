// Stand-in for the in-house ad library's interstitial manager (library_cnadunion is not in the
// tree). Placements are on or off by the stand-in's settings (see com.prinotec.cnadunion.StandIn);
// an on placement loads a placeholder ad at once, an off one fails to load. A preloaded placement
// holds a ready ad until the next load takes it.
package com.prinotec.cnadunion.adtype.interstitial;

import android.app.Activity;
import android.content.Context;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.AdPlacementType;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.HBAdLoadListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HBInterstitialAdManager {
    public static final HBInterstitialAdManager INSTANCE = new HBInterstitialAdManager();

    private static final Set<String> preloaded = Collections.synchronizedSet(new HashSet<String>());

    private HBInterstitialAdManager() {
    }

    public static boolean isAdPlacementEnable(String placement) {
        return StandIn.placementOn(AdPlacementType.INTERSTITIAL, placement);
    }

    public static void preloadAd(Context context, String placement) {
        if (isAdPlacementEnable(placement)) {
            preloaded.add(placement);
        }
    }

    /** Whether a preloaded ad is ready for the placement. */
    public static boolean existValidAd(String placement) {
        return isAdPlacementEnable(placement) && preloaded.contains(placement);
    }

    public static void loadAd(Activity activity, final String placement, final HBAdLoadListener<HBInterstitialAd> listener) {
        final boolean enabled = isAdPlacementEnable(placement);
        preloaded.remove(placement);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    listener.onSucceed(new HBInterstitialAd(new AdInfo(placement, AdPlacementType.INTERSTITIAL)));
                } else {
                    listener.onFailed("ad placement " + placement + " is off");
                }
            }
        });
    }
}
