// Stand-in for the maker's keep-alive library (com.prinotec.keepalive, not in the tree). It does
// the library's main job: startKeepAlive starts PermanentService, which the manifest declares in
// the ":work" process and which runs in the foreground with the app's notification (from the
// listener given to initKeepAlive). The config is kept as given, but the library's extra tricks
// that only bring the service back after the system kills it (assistant process, job schedule,
// one-pixel foreground activity, account sync) are not rebuilt.
package com.prinotec.keepalive;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public final class HBPermanentUtils {
    static final String TAG = "HBKeepAlive";

    private static Application application;
    private static KeepAliveConfig config;
    private static PermanentService.PermanentServiceListener listener;
    private static boolean debug;

    private HBPermanentUtils() {
    }

    public static void initKeepAlive(Application application, KeepAliveConfig config, PermanentService.PermanentServiceListener listener, boolean debug) {
        HBPermanentUtils.application = application;
        HBPermanentUtils.config = config;
        HBPermanentUtils.listener = listener;
        HBPermanentUtils.debug = debug;
    }

    static PermanentService.PermanentServiceListener getListener() {
        return listener;
    }

    static boolean isDebug() {
        return debug;
    }

    /** Starts PermanentService (in ":work"); initKeepAlive must have run. */
    public static void startKeepAlive() {
        startService(null);
    }

    /** Has the running service show the listener's notification again (or drop it when none). */
    public static void refreshNotification() {
        startService(PermanentService.ACTION_REFRESH_NOTIFICATION);
    }

    private static void startService(String action) {
        if (application == null) {
            Log.w(TAG, "initKeepAlive has not run");
            return;
        }
        Intent intent = new Intent(application, PermanentService.class);
        intent.setAction(action);
        try {
            application.startService(intent);
        } catch (IllegalStateException e) {
            // Android 8 refuses to start a background service while the app is in the background.
            Log.w(TAG, "service not started: " + e.getMessage());
        }
    }

    public static final class KeepAliveConfig {
        private final boolean oreoOptimizationEnabled;
        private final boolean oreoForceForegroundEnabled;
        private final boolean assistantProcessEnabled;
        private final boolean jobScheduleEnabled;
        private final long jobScheduleInterval;
        private final boolean foregroundActivityEnabled;

        private KeepAliveConfig(Builder builder) {
            oreoOptimizationEnabled = builder.oreoOptimizationEnabled;
            oreoForceForegroundEnabled = builder.oreoForceForegroundEnabled;
            assistantProcessEnabled = builder.assistantProcessEnabled;
            jobScheduleEnabled = builder.jobScheduleEnabled;
            jobScheduleInterval = builder.jobScheduleInterval;
            foregroundActivityEnabled = builder.foregroundActivityEnabled;
        }

        public static final class Builder {
            private boolean oreoOptimizationEnabled;
            private boolean oreoForceForegroundEnabled;
            private boolean assistantProcessEnabled;
            private boolean jobScheduleEnabled;
            private long jobScheduleInterval;
            private boolean foregroundActivityEnabled;

            public Builder setOreoOptimizationEnabled(boolean enabled) {
                oreoOptimizationEnabled = enabled;
                return this;
            }

            public Builder setOreoForceForegroundEnabled(boolean enabled) {
                oreoForceForegroundEnabled = enabled;
                return this;
            }

            public Builder setAssistantProcessEnabled(boolean enabled) {
                assistantProcessEnabled = enabled;
                return this;
            }

            public Builder setJobScheduleEnabled(boolean enabled, long intervalMillis) {
                jobScheduleEnabled = enabled;
                jobScheduleInterval = intervalMillis;
                return this;
            }

            public Builder setForegroundActivityEnabled(boolean enabled) {
                foregroundActivityEnabled = enabled;
                return this;
            }

            public KeepAliveConfig build() {
                return new KeepAliveConfig(this);
            }
        }
    }
}
