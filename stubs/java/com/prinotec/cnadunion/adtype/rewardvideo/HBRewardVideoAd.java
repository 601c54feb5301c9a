// Stand-in for the in-house ad library's reward-video ad (library_cnadunion is not in the tree): a
// full-screen placeholder (see FullScreenAd). Played to the end it reports the video complete and
// the reward verified, then closes; closed by its button before that, it only closes.
package com.prinotec.cnadunion.adtype.rewardvideo;

import android.app.Activity;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.FullScreenAd;

public final class HBRewardVideoAd extends FullScreenAd {
    private HBRewardVideoAdListener listener;

    HBRewardVideoAd(AdInfo adInfo) {
        super(adInfo);
    }

    public void show(HBRewardVideoAdListener listener, Activity activity) {
        this.listener = listener;
        showOver(activity);
    }

    @Override
    protected int color() {
        return StandIn.COLOR_REWARD_VIDEO;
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
            listener.onRewardVerify();
        }
        listener.onAdClose();
    }

    @Override
    protected void onFailed(String message) {
        listener.onAdFailed(message);
    }
}
