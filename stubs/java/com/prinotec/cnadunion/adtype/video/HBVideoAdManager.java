// Stand-in for the in-house ad library's full-screen video manager (library_cnadunion is not in the
// tree). Placements are on or off by the stand-in's settings (see com.prinotec.cnadunion.StandIn);
// an on placement loads a placeholder ad at once, an off one fails to load.
package com.prinotec.cnadunion.adtype.video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.AdPlacementType;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.HBAdLoadListener;
import com.prinotec.cnadunion.adtype.HBAdParams;

public final class HBVideoAdManager {
    public static final HBVideoAdManager INSTANCE = new HBVideoAdManager();

    private HBVideoAdManager() {
    }

    public static boolean isAdPlacementEnable(String placement) {
        return StandIn.placementOn(AdPlacementType.VIDEO, placement);
    }

    /** A placeholder needs no fetching; the preload is only logged. */
    public static void preloadAd(Context context, String placement) {
        if (isAdPlacementEnable(placement)) {
            Log.d(StandIn.TAG, "preloaded video " + placement);
        }
    }

    /** params: the wanted size, which a full-screen video does not use; may be null. */
    public static void loadAd(Activity activity, final String placement, final HBAdLoadListener<HBVideoAd> listener, HBAdParams params) {
        final boolean enabled = isAdPlacementEnable(placement);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    listener.onSucceed(new HBVideoAd(new AdInfo(placement, AdPlacementType.VIDEO)));
                } else {
                    listener.onFailed("ad placement " + placement + " is off");
                }
            }
        });
    }
}
