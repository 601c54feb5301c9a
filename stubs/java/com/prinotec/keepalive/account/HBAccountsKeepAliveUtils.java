// Stand-in for the maker's account-sync keep-alive (com.prinotec.keepalive, not in the tree). The
// real one adds a sync account so that Android's sync wakes the app; that needs an authenticator
// and a sync adapter the app does not declare, so the stand-in only records and logs the start.
package com.prinotec.keepalive.account;

import android.util.Log;

public final class HBAccountsKeepAliveUtils {
    private static boolean started;

    private HBAccountsKeepAliveUtils() {
    }

    public static void start() {
        if (!started) {
            started = true;
            Log.i("HBKeepAlive", "account keep-alive: not used by the stand-in");
        }
    }
}
