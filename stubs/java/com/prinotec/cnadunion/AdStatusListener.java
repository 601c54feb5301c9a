// Stand-in for the in-house ad library's AdStatusListener (library_cnadunion is not in the tree):
// told when ads turn on after having been off.
package com.prinotec.cnadunion;

public interface AdStatusListener {
    void onAdEnabled();
}
