// Stand-in for the in-house ad library's interstitial ad (library_cnadunion is not in the tree): a
// full-screen placeholder (see FullScreenAd); it is closed by its button or when its time is over.
package com.prinotec.cnadunion.adtype.interstitial;

import android.app.Activity;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.FullScreenAd;

public final class HBInterstitialAd extends FullScreenAd {
    private HBInterstitialAdListener listener;

    HBInterstitialAd(AdInfo adInfo) {
        super(adInfo);
    }

    public void show(HBInterstitialAdListener listener, Activity activity) {
        this.listener = listener;
        showOver(activity);
    }

    @Override
    protected int color() {
        return StandIn.COLOR_INTERSTITIAL;
    }

    @Override
    protected void onViewed() {
        listener.onAdViewed();
    }

    @Override
    protected void onClicked() {
        listener.onAdClicked();
    }

    @Override
    protected void onEnded(boolean finished) {
        listener.onAdClosed();
    }

    @Override
    protected void onFailed(String message) {
        listener.onAdFailed(message);
    }
}
