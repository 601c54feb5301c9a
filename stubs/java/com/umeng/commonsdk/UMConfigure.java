// Stand-in for Umeng's UMConfigure (analytics set-up). Why not the real one: see
// com.umeng.analytics.MobclickAgent (fails the JVM verifier under Robolectric; would send to
// Umeng's servers). This one logs the set-up and
// tells MobclickAgent whether init has run.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    private static final String TAG = "UMLog";

    private static boolean logEnabled;
    private static boolean init;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit channel " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        init = true;
        Log.i(TAG, "init channel " + channel + ", device type " + deviceType + (logEnabled ? ", debug log on" : ""));
    }

    public static boolean isInit() {
        return init;
    }
}
