// Stand-in for Umeng's MobclickAgent (analytics). Why not the real one: com.umeng.umsdk:common:9.8.9
// resolves and has no native code, but under Robolectric its classes fail the JVM verifier
// (UMConfigure: "VerifyError: Expecting a stackmap frame at branch target"; its bytecode is made
// for Android's dex, not the JVM), and it would send to Umeng's servers. This one writes each
// event and error to the log (tag UMLog) instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "UMLog";

    public enum PageMode {
        AUTO,
        MANUAL
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "page collection mode " + mode);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label + state());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map + state());
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error" + state(), error);
    }

    /** The real SDK keeps events until init; the log says which ones came before it. */
    private static String state() {
        return UMConfigure.isInit() ? "" : " (before init)";
    }
}
