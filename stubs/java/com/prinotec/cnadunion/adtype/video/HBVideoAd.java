// Stand-in for the in-house ad library's full-screen video ad (library_cnadunion is not in the
// tree): a full-screen placeholder (see FullScreenAd). Played to the end it reports the video
// complete, then closes; closed by its button before that, it only closes.
package com.prinotec.cnadunion.adtype.video;

import android.app.Activity;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.FullScreenAd;

public final class HBVideoAd extends FullScreenAd {
    private HBVideoAdListener listener;

    HBVideoAd(AdInfo adInfo) {
        super(adInfo);
    }

    public void show(HBVideoAdListener listener, Activity activity) {
        this.listener = listener;
        showOver(activity);
    }

    @Override
    protected int color() {
        return StandIn.COLOR_VIDEO;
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
        if (finished) {
            listener.onVideoComplete();
        }
        listener.onAdClose();
    }

    @Override
    protected void onFailed(String message) {
        listener.onAdFailed(message);
    }
}
