// Stand-in for the in-house ad library's express (in-layout) ad listener (library_cnadunion is
// not in the tree).
package com.prinotec.cnadunion.adtype.express;

public interface HBExpressAdListener {
    void onAdClicked();

    void onAdFailed(String message);

    void onAdViewed();
}
