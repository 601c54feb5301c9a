// Stand-in for the in-house ad library's full-screen video listener (library_cnadunion is not in the tree).
package com.prinotec.cnadunion.adtype.video;

public interface HBVideoAdListener {
    void onAdFailed(String message);

    void onAdClicked();

    void onAdClose();

    void onAdViewed();

    void onVideoComplete();
}
