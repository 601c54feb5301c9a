// Stand-in for the in-house ad library's interstitial listener (library_cnadunion is not in the tree).
package com.prinotec.cnadunion.adtype.interstitial;

public interface HBInterstitialAdListener {
    void onAdViewed();

    void onAdClosed();

    void onAdClicked();

    void onAdFailed(String message);
}
