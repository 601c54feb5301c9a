// Stand-in for the in-house ad library's reward-video listener (library_cnadunion is not in the tree).
package com.prinotec.cnadunion.adtype.rewardvideo;

public interface HBRewardVideoAdListener {
    void onAdFailed(String message);

    void onAdClicked();

    void onAdClose();

    void onAdViewed();

    void onRewardVerify();

    void onVideoComplete();
}
