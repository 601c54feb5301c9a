// Part of the stand-in for the in-house ad library (library_cnadunion is not in the tree): the
// settings and the placeholder views that all the stand-in's ads share.
//
// Settings (system properties, read on every use):
//   walker.ads          "off" turns every ad off; anything else, or unset, leaves ads on.
//   walker.ads.off      comma list of placement names (as the app passes them) and/or kinds
//                       (SPLASH, INTERSTITIAL, REWARD_VIDEO, EXPRESS, VIDEO) that are off.
//   walker.ads.seconds  how long a splash or full-screen ad "plays" before it ends by itself
//                       (default 3).
// A placement that is off answers isAdPlacementEnable with false and loadAd with onFailed. Each
// placement name is logged (tag HBAdStandIn) the first time it is asked about.
package com.prinotec.cnadunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotec.cnadunion.utils.ReportRequestHelper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StandIn {
    public static final String TAG = "HBAdStandIn";

    /** Placeholder colours, one per kind, so a screenshot tells them apart. */
    public static final int COLOR_SPLASH = 0xFFFFB74D;
    public static final int COLOR_INTERSTITIAL = 0xFF64B5F6;
    public static final int COLOR_REWARD_VIDEO = 0xFF81C784;
    public static final int COLOR_EXPRESS = 0xFFFFF176;
    public static final int COLOR_VIDEO = 0xFFBA68C8;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> loggedPlacements = Collections.synchronizedSet(new LinkedHashSet<String>());

    private StandIn() {
    }

    public static boolean adsOn() {
        return !"off".equalsIgnoreCase(System.getProperty("walker.ads", "on").trim());
    }

    public static Set<String> offList() {
        Set<String> off = new LinkedHashSet<>();
        for (String item : System.getProperty("walker.ads.off", "").split(",")) {
            if (!item.trim().isEmpty()) {
                off.add(item.trim());
                // a kind of ad may be named in any case
                off.add(item.trim().toUpperCase(java.util.Locale.ROOT));
            }
        }
        return off;
    }

    public static boolean placementOn(AdPlacementType type, String placement) {
        Set<String> off = offList();
        boolean on = adsOn() && !off.contains(type.name()) && !off.contains(placement);
        if (loggedPlacements.add(type + "/" + placement)) {
            Log.i(TAG, "placement " + placement + " (" + type + ") " + (on ? "on" : "off"));
        }
        return on;
    }

    public static long playMillis() {
        try {
            return (long) (Float.parseFloat(System.getProperty("walker.ads.seconds", "3").trim()) * 1000);
        } catch (NumberFormatException e) {
            return 3000;
        }
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    /** The app's report of a shown ad (/api/ads/reportView), as the real library sends it. */
    public static void reportViewed(AdInfo info) {
        try {
            ReportRequestHelper.INSTANCE.reportAdViewed(info.getAdPlacementId(), info.getAdId(), info.getAdVendorType(), info.getAdPlacementType().getTypeId());
        } catch (RuntimeException | LinkageError e) {
            Log.w(TAG, "reportAdViewed failed", e);
        }
    }

    /** The app's report of a clicked ad (/api/ads/reportClick). */
    public static void reportClicked(AdInfo info) {
        try {
            ReportRequestHelper.INSTANCE.reportAdClicked(info.getAdPlacementId(), info.getAdId(), info.getAdVendorType(), info.getAdPlacementType().getTypeId());
        } catch (RuntimeException | LinkageError e) {
            Log.w(TAG, "reportAdClicked failed", e);
        }
    }

    /**
     * The id named in the app's resources (res/values/sdk.xml), so that a view can be found and
     * tapped by name; a fresh id when the resources lack it.
     */
    public static int viewId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    public static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The placeholder: a box in the kind's colour with the word "AD" and what it stands for.
     * Tapping it is a click on the ad.
     */
    public static View placeholder(Context context, AdInfo info, int color, View.OnClickListener onClick) {
        LinearLayout box = new LinearLayout(context);
        box.setId(viewId(context, "sdk_ad_view"));
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(color);
        int padding = dp(context, 8);
        box.setPadding(padding, padding, padding, padding);
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(Color.BLACK);
        ad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        ad.setGravity(Gravity.CENTER);
        box.addView(ad);
        TextView label = new TextView(context);
        label.setText(info.getAdPlacementType().name().toLowerCase() + " · " + info.getAdPlacement());
        label.setTextColor(Color.BLACK);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        box.addView(label);
        box.setOnClickListener(onClick);
        return box;
    }

    /** A plain text button: dark text on white, readable on every placeholder colour. */
    public static TextView button(Context context, String idName, String text, View.OnClickListener onClick) {
        TextView button = new TextView(context);
        button.setId(viewId(context, idName));
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundColor(Color.WHITE);
        int padding = dp(context, 8);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * A full-screen ad: a dialog over the activity, all placeholder, with a close button in the
     * top right corner. It is not cancelled by back, as a playing ad is not.
     */
    public static Dialog fullScreen(Activity activity, AdInfo info, int color, View.OnClickListener onClick, View.OnClickListener onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(placeholder(activity, info, color, onClick),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        closeParams.setMargins(0, dp(activity, 24), dp(activity, 16), 0);
        root.addView(button(activity, "sdk_ad_close", "关闭", onClose), closeParams);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        return dialog;
    }

    /** Whether a dialog can still be shown over this activity. */
    public static boolean canShowOver(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
