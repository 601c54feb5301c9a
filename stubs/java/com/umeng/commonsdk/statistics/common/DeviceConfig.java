// Stand-in for Umeng's DeviceConfig (device identifiers). Why not the real one: see
// com.umeng.analytics.MobclickAgent. This one reads the same values from Android: the device id
// is ANDROID_ID, the MAC the Wi-Fi one (Android 6 and later give 02:00:00:00:00:00 to apps).
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public final class DeviceConfig {
    private DeviceConfig() {
    }

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("deprecation")
    public static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
