/*
 * Thin wrapper over the Umeng analytics SDK. preInit passes the app key and channel early. init
 * fully starts the SDK with automatic page collection; in debug mode it also turns on SDK logging
 * and logs the device id and MAC. The logEvent overloads send custom events carrying a single
 * value, one key-value pair, or a map. Every SDK setup call uses HBApplication's stored context,
 * so these calls must run after HBApplication.attachBaseContext, or getContext throws.
 */
package com.prinotec.cnframework.analytics;

import android.content.Context;
import android.util.Log;

import com.prinotec.cnframework.HBApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * @ClassName HBAnalytics
 */
public final class HBAnalytics {
    public static final HBAnalytics INSTANCE = new HBAnalytics();
    /**
     * Shared by the static init and the instance getter and setter; init sets it from its
     * argument.
     */
    public static boolean debug;

    public final boolean getDebug() {
        return debug;
    }

    public static final void init(String umengId, String channelId, boolean debug) {
        if (umengId == null) {
            Intrinsics.checkParameterIsNotNull(umengId, "umengId");
            throw null;
        }
        if (channelId == null) {
            Intrinsics.checkParameterIsNotNull(channelId, "channelId");
            throw null;
        }
        HBAnalytics.debug = debug;
        // SDK logging and the device info line are produced only in debug mode.
        if (debug) {
            UMConfigure.setLogEnabled(true);
            printDeviceInfo(HBApplication.Companion.getContext());
        }
        UMConfigure.init(HBApplication.Companion.getContext(), umengId, channelId, 1, null);
        // Page views are then recorded automatically instead of through manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Sends the value as a plain string label rather than as a map.
     */
    public static final void logEvent(Context context, String eventId, String eventValue) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (eventId == null) {
            Intrinsics.checkParameterIsNotNull(eventId, "eventId");
            throw null;
        }
        if (eventValue == null) {
            Intrinsics.checkParameterIsNotNull(eventValue, "eventValue");
            throw null;
        }
        MobclickAgent.onEvent(context, eventId, eventValue);
    }

    /**
     * Wraps the pair in a one-entry map and uses the map overload, so logEvent(ctx, "share",
     * "channel", "mail") sends {channel=mail} under the event "share".
     */
    public static final void logEvent(Context context, String eventId, String eventKey, String eventValue) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (eventId == null) {
            Intrinsics.checkParameterIsNotNull(eventId, "eventId");
            throw null;
        }
        if (eventKey == null) {
            Intrinsics.checkParameterIsNotNull(eventKey, "eventKey");
            throw null;
        }
        if (eventValue == null) {
            Intrinsics.checkParameterIsNotNull(eventValue, "eventValue");
            throw null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(eventKey, eventValue);
        logEvent(context, eventId, hashMap);
    }

    public static final void logEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (eventId == null) {
            Intrinsics.checkParameterIsNotNull(eventId, "eventId");
            throw null;
        }
        if (map == null) {
            Intrinsics.checkParameterIsNotNull(map, "eventMap");
            throw null;
        }
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * Only forwards the key and channel to Umeng's preInit; the debug flag and SDK logging are
     * left as they are.
     */
    public final void preInit(String umengId, String channelId) {
        if (umengId == null) {
            Intrinsics.checkParameterIsNotNull(umengId, "umengId");
            throw null;
        }
        if (channelId == null) {
            Intrinsics.checkParameterIsNotNull(channelId, "channelId");
            throw null;
        }
        UMConfigure.preInit(HBApplication.Companion.getContext(), umengId, channelId);
    }

    private static final void printDeviceInfo(Context context) {
        // Slot 0 holds the device id and slot 1 the MAC address.
        String[] deviceInfo = new String[2];
        if (context != null) {
            // Any SDK error while reading device info is swallowed, so debug startup continues; a
            // null context skips the lookup entirely.
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
                Log.d("DeviceInfo", "{\"device_id\": \"" + deviceInfo[0] + "\",\"mac\": \"" + deviceInfo[1] + "\"}");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Changes only the local flag; it does not turn SDK logging on or off, since only init does
     * that.
     */
    public final void setDebug(boolean debug) {
        HBAnalytics.debug = debug;
    }
}
