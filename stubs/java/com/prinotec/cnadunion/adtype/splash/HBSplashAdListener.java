// Stand-in for the in-house ad library's splash listener (library_cnadunion is not in the tree).
package com.prinotec.cnadunion.adtype.splash;

public interface HBSplashAdListener {
    enum DismissedType {
        SKIP,
        TIME_OVER,
        OTHER
    }

    void onAdDismissed(DismissedType type, String message);

    void onAdClicked();

    void onAdViewed();
}
