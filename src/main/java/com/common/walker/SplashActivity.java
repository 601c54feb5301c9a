/*
 * Launch activity that logs which entry point opened the app and then hands off to MainActivity at
 * once. The entry point is read from one of three notification extras, and if none is present it
 * is logged as "normal". After the hand-off it checks a stored flag and logs a launch event only
 * the first time the app starts.
 */
package com.common.walker;

import android.os.Bundle;

import com.common.walker.common.SingleTopIntent;
import com.prinotec.cnframework.HBApplication;
import com.prinotec.cnframework.analytics.HBAnalytics;
import com.prinotec.cnframework.mmkv.HBMMKV;

public final class SplashActivity extends BaseActivity {
    public static final Companion Companion = new Companion();
    public static final String EXTRA_ALARM_NOTIFICATION_CLICKED = "EXTRA_ALARM_NOTIFICATION_CLICKED";
    public static final String EXTRA_ONGOING_NOTIFICATION_CLICKED = "EXTRA_ONGOING_NOTIFICATION_CLICKED";
    public static final String EXTRA_STEPS_INC_NOTIFICATION_CLICKED = "EXTRA_STEPS_INC_NOTIFICATION_CLICKED";
    public static final String MMKV_SPLASH_IS_FIRST_TIME_LAUNCH = "MMKV_SPLASH_IS_FIRST_TIME_LAUNCH";

    /**
     * finish() removes the splash screen from the back stack, so pressing back from MainActivity
     * does not return to it.
     */
    private final void startMainActivity() {
        startActivity(new SingleTopIntent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are tested in this order, so an intent carrying more than one notification extra
        // is logged as the first one found.
        if (getIntent().hasExtra(EXTRA_ONGOING_NOTIFICATION_CLICKED)) {
            HBAnalytics.INSTANCE.logEvent(this, "splash", "viewed", "ongoing_notification");
        } else if (getIntent().hasExtra(EXTRA_STEPS_INC_NOTIFICATION_CLICKED)) {
            HBAnalytics.INSTANCE.logEvent(this, "splash", "viewed", "steps_inc_notification");
        } else if (getIntent().hasExtra(EXTRA_ALARM_NOTIFICATION_CLICKED)) {
            HBAnalytics.INSTANCE.logEvent(this, "splash", "viewed", "alarm_notification");
        } else {
            HBAnalytics.INSTANCE.logEvent(this, "splash", "viewed", "normal");
        }
        // The activity finishes before the event below is logged.
        startMainActivity();
        // The flag defaults to true when the key is absent, so the first run logs the event. It is
        // set to false before logging, so later launches skip it. The application context is used
        // here rather than the activity.
        if (HBMMKV.INSTANCE.getBoolean(MMKV_SPLASH_IS_FIRST_TIME_LAUNCH, true)) {
            HBMMKV.INSTANCE.putBoolean(MMKV_SPLASH_IS_FIRST_TIME_LAUNCH, false);
            HBAnalytics.INSTANCE.logEvent(HBApplication.Companion.getContext(), "launch", "launch", "splash");
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
