// Stand-in for VasDolly's ChannelReaderUtil (com.leon.channel:helper, not served). The real one
// reads the channel written into the APK's signing block; this one reads it from the app's
// settings: the manifest's <application> meta-data "CHANNEL" (write a value that is not all
// digits, or a @string, since aapt keeps "004" as the number 4). Without it, null, so the caller
// falls back to its default channel.
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData != null ? info.metaData.get("CHANNEL") : null;
            return channel != null && !channel.toString().isEmpty() ? channel.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
