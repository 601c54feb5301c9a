// Stand-in for the in-house ad library's express (in-layout) ad manager (library_cnadunion is not
// in the tree; the real one is a Kotlin object, hence INSTANCE). Placements are on or off by the
// stand-in's settings (see com.prinotec.cnadunion.StandIn); an on placement loads a placeholder ad
// at once, of the size asked for, an off one fails to load.
package com.prinotec.cnadunion.adtype.express;

import android.app.Activity;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.AdPlacementType;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.HBAdLoadListener;
import com.prinotec.cnadunion.adtype.HBAdParams;

public final class HBExpressAdManager {
    public static final HBExpressAdManager INSTANCE = new HBExpressAdManager();

    private HBExpressAdManager() {
    }

    public static boolean isAdPlacementEnable(String placement) {
        return StandIn.placementOn(AdPlacementType.EXPRESS, placement);
    }

    public static void loadAd(Activity activity, final String placement, final HBAdLoadListener<HBExpressAd> listener, final HBAdParams params) {
        final boolean enabled = isAdPlacementEnable(placement);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    listener.onSucceed(new HBExpressAd(new AdInfo(placement, AdPlacementType.EXPRESS), params));
                } else {
                    listener.onFailed("ad placement " + placement + " is off");
                }
            }
        });
    }
}
