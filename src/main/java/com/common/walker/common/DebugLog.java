/*
 * Wraps Android Log so messages are written only while CommonUtils reports debug mode. The
 * one-argument forms use the fixed "DebugLog" tag, and the two-argument forms take their own tag.
 * A null tag or message makes the Kotlin parameter check throw before anything is logged.
 */
package com.common.walker.common;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class DebugLog {

    public static final DebugLog INSTANCE = new DebugLog();
    public static final String TAG = "DebugLog";

    public final void d(String msg) {
        if (msg == null) {
            Intrinsics.checkParameterIsNotNull(msg, "message");
            throw null;
        } else {
            // The debug switch is read on every call, so a change to it takes effect at once.
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.d(TAG, msg);
            }

        }
    }

    public final void e(String msg) {
        if (msg == null) {
            Intrinsics.checkParameterIsNotNull(msg, "message");
            throw null;
        } else {
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.e(TAG, msg);
            }
        }
    }

    /**
     * Unlike the other three methods this one is static, so it is called on the class rather than
     * on INSTANCE.
     */
    public static final void d(String tag, String msg) {
        if (tag == null) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            throw null;
        } else if (msg == null) {
            Intrinsics.checkParameterIsNotNull(msg, "message");
            throw null;
        } else {
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.d(tag, msg);
            }
        }
    }

    public final void e(String tag, String msg) {
        if (tag == null) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            throw null;
        } else if (msg == null) {
            Intrinsics.checkParameterIsNotNull(msg, "message");
            throw null;
        } else {
            if (CommonUtils.INSTANCE.getDEBUG()) {
                Log.e(tag, msg);
            }
        }
    }
}
