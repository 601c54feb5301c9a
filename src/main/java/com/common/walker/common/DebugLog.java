package com.common.walker.common;

import android.util.Log;

import e.p.b.d_2;

public final class DebugLog {

    public static final DebugLog INSTANCE = new DebugLog();
    public static final String TAG = "DebugLog";

    /**
     * Logs only when CommonUtils debug mode is on.
     */
    public final void d(String msg) {
        // A null message never reaches Log; this branch always ends in a throw, whatever the debug
        // setting.
        if (msg == null) {
            d_2.f("message");
            throw null;
        } else {
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.d(TAG, msg);
            }

        }
    }

    public final void e(String msg) {
        if (msg == null) {
            d_2.f("message");
            throw null;
        } else {
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.e(TAG, msg);
            }
        }
    }

    /**
     * Same as d(msg) with a caller-chosen tag; a null tag or message always throws.
     */
    public final void d(String tag, String msg) {
        if (tag == null) {
            d_2.f("tag");
            throw null;
        } else if (msg == null) {
            d_2.f("message");
            throw null;
        } else {
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.d(tag, msg);
            }
        }
    }

    public final void e(String tag, String msg) {
        if (tag == null) {
            d_2.f("tag");
            throw null;
        } else if (msg == null) {
            d_2.f("message");
            throw null;
        } else {
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.e(tag, msg);
            }
        }
    }
}
