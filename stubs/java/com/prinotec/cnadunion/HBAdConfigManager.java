// Stand-in for the in-house ad library's HBAdConfigManager (library_cnadunion is not in the tree;
// the real one fetches the ad configuration from the maker's server). Whether ads are on is a
// setting of the stand-in: system property "walker.ads" (default on, "off" turns every ad off),
// and "walker.ads.off" (a comma list of placement names and/or AdPlacementType names such as
// REWARD_VIDEO) turns single placements or kinds off. See StandIn.
package com.prinotec.cnadunion;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HBAdConfigManager {
    public static final HBAdConfigManager INSTANCE = new HBAdConfigManager();

    /** Whether ads are on; set by init and kept up to date by getAdEnable. */
    public static boolean adEnable = StandIn.adsOn();

    /** Told (on the main thread) when ads turn on after having been off. */
    public static final List<AdStatusListener> adStatusListeners = new CopyOnWriteArrayList<>();

    private static boolean debug;
    private static String adId;
    private static String channelId;
    private static String versionName;

    private HBAdConfigManager() {
    }

    public static void init(Context context, String adId, String channelId, String versionName, boolean debug) {
        HBAdConfigManager.adId = adId;
        HBAdConfigManager.channelId = channelId;
        HBAdConfigManager.versionName = versionName;
        HBAdConfigManager.debug = debug;
        Log.i(StandIn.TAG, "init channel " + channelId + ", version " + versionName + ", ads " + (StandIn.adsOn() ? "on" : "off"));
        getAdEnable();
    }

    /**
     * Reads the setting again; when ads have turned on since the last read, the status listeners
     * are told.
     */
    public static boolean getAdEnable() {
        boolean enable = StandIn.adsOn();
        boolean turnedOn = enable && !adEnable;
        adEnable = enable;
        if (turnedOn) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    for (AdStatusListener listener : new ArrayList<>(adStatusListeners)) {
                        listener.onAdEnabled();
                    }
                }
            });
        }
        return enable;
    }

    /** Whether reward videos are served (else the app shows an interstitial in their place). */
    public static boolean isShowRewardVideo() {
        return getAdEnable() && !StandIn.offList().contains(AdPlacementType.REWARD_VIDEO.name());
    }

    public boolean getDebug$library_cnadunion_release() {
        return debug;
    }
}
