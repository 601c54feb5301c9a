// Stand-in for the in-house ad library's load listener (library_cnadunion is not in the tree).
// Told on the main thread: onSucceed with the loaded ad, or onFailed with the reason.
package com.prinotec.cnadunion.adtype;

public interface HBAdLoadListener<T> {
    void onSucceed(T ad);

    void onFailed(String message);
}
