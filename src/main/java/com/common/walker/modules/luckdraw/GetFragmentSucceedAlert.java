/*
 * Full-width dialog that shows incFragment as "X" plus its value, with a close button and a
 * continue button, and an express ad when the alert_express placement is enabled. onCreate sizes
 * the window, fills and wires the views, registers DismissCallback and logs a view event.
 * loadExpressAd requests the ad asynchronously; the result is kept in expressAd only if the dialog
 * is still showing when it arrives. DismissCallback is the teardown: it stops the rainbow frame
 * animation and releases any stored ad. The continue button runs the optional continueListener
 * before dismissing, and its label is replaced only when continueString is non-null.
 */
package com.common.walker.modules.luckdraw;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.walker.R;
import com.common.walker.common.view.RainbowFrameView;
import com.prinotec.cnadunion.adtype.HBAdLoadListener;
import com.prinotec.cnadunion.adtype.HBAdParams;
import com.prinotec.cnadunion.adtype.express.HBExpressAd;
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener;
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager;
import com.prinotec.cnframework.HBAlertDialog;
import com.prinotec.cnframework.analytics.HBAnalytics;
import com.prinotec.cnframework.utils.HBDisplayUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GetFragmentSucceedAlert extends HBAlertDialog {
    /**
     * Log tag for every Log.d call in the ad callbacks.
     */
    public static final String TAG = "GetFragmentSucceedAlert";
    /**
     * Empty holder created once when the class loads; nothing in this class reads it.
     */
    @Deprecated
    public static final Companion Companion = new Companion(null);
    /**
     * Optional; when null the continue button only dismisses the dialog.
     */
    public final Function0<Unit> continueListener;
    /**
     * Optional label; when null the continue button keeps the text from the layout.
     */
    public final String continueString;
    /**
     * Set only by a successful load that arrives while the dialog is showing, and released by
     * DismissCallback; stays null when the placement is off or the load fails.
     */
    public HBExpressAd expressAd;
    /**
     * Shown behind an "X" prefix, so "5" is displayed as "X5"; the constructor rejects null.
     */
    public final String incFragment;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Dismiss hook passed to setAntiLeakOnDismissListener; super(1) gives the lambda its arity of
     * one argument, the dialog interface.
     */
    final class DismissCallback extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
        DismissCallback() {
            super(1);
        }

        @Override
        public Unit invoke(DialogInterface dialogInterface) {
            requireNonNull(dialogInterface, "it");
            ((RainbowFrameView) GetFragmentSucceedAlert.this.findViewById(R.id.rainbowFrameView)).stopAnimation();
            // Null when no ad was stored, so a dialog without an ad skips the release.
            HBExpressAd ad = GetFragmentSucceedAlert.this.expressAd;
            if (ad != null) {
                ad.release();
            }
            return Unit.INSTANCE;
        }
    }

    public GetFragmentSucceedAlert(Context context, String incFragment, String continueString, Function0<Unit> continueListener) {
        // super must be the first statement, so the null checks run inside the expression that
        // produces super's argument, failing before HBAlertDialog is constructed.
        super(checkConstructorArguments(context, incFragment));
        this.incFragment = incFragment;
        this.continueString = continueString;
        this.continueListener = continueListener;
    }

    /**
     * Leaves both the label and the listener null, so continue behaves like close.
     */
    public GetFragmentSucceedAlert(Context context, String incFragment) { this(context, incFragment, null, null); }

    public GetFragmentSucceedAlert(Context context, String incFragment, String continueString, Function0 continueListener, int mask, DefaultConstructorMarker marker) {
        // Bits 4 and 8 of mask mark continueString and continueListener as omitted: mask 12 nulls
        // both, while mask 4 drops only the label and keeps the listener.
        this(context, incFragment, (mask & 4) != 0 ? null : continueString, (mask & 8) != 0 ? null : continueListener);
    }

    // Checks the non-null parameters in declaration order before the dialog is built
    private static Context checkConstructorArguments(Context context, String incFragment) {
        requireNonNull(context, "context");
        requireNonNull(incFragment, "incFragment");
        return context;
    }

    // Kotlin-style null check for parameters declared non-null
    private static <T> T requireNonNull(T value, String name) {
        // Intrinsics throws for a null value, naming the parameter; the throw null is never
        // reached.
        if (value == null) {
            Intrinsics.checkParameterIsNotNull(value, name);
            throw null;
        }
        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Attributes are null when there is no window; in that case nothing is widened.
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            attributes.width = HBDisplayUtil.INSTANCE.screenWidth(context);
        }
        // The window is read again and the changed attributes are written back with setAttributes,
        // which is the call that applies the new width.
        window = getWindow();
        if (window != null) {
            window.setAttributes(attributes);
        }
        // Must precede every findViewById below, or those lookups return null.
        setContentView(R.layout.alert_get_fragment_succeed);
        RelativeLayout relativeLayout;
        // With the placement off, the container is hidden and no ad request or load event is made.
        if (HBExpressAdManager.INSTANCE.isAdPlacementEnable("alert_express")) {
            loadExpressAd();
            relativeLayout = (RelativeLayout) findViewById(R.id.container);
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "container");
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout = (RelativeLayout) findViewById(R.id.container);
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "container");
            relativeLayout.setVisibility(View.GONE);
        }
        TextView incFragmentTextView = (TextView) findViewById(R.id.incFragmentTextView);
        Intrinsics.checkExpressionValueIsNotNull(incFragmentTextView, "incFragmentTextView");
        // For example, an incFragment of "3" is shown as "X3".
        incFragmentTextView.setText("X" + this.incFragment);
        ((TextView) findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetFragmentSucceedAlert.this.dismiss();
            }
        });
        // Copied to a local so the null test and setText use the same value.
        String continueString = this.continueString;
        if (continueString != null) {
            TextView continueButton = (TextView) findViewById(R.id.continueButton);
            Intrinsics.checkExpressionValueIsNotNull(continueButton, "continueButton");
            continueButton.setText(continueString);
        }
        ((TextView) findViewById(R.id.continueButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Function0<Unit> listener = GetFragmentSucceedAlert.this.continueListener;
                if (listener != null) {
                    listener.invoke();
                }
                GetFragmentSucceedAlert.this.dismiss();
            }
        });
        // Registered after the layout is set, because DismissCallback looks up rainbowFrameView
        // when the dialog is dismissed.
        setAntiLeakOnDismissListener(new DismissCallback());
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // Logged on every onCreate, whether or not an ad placement is enabled.
        HBAnalytics.INSTANCE.logEvent(context, "get_fragment_succeed", "alert", "viewed");
    }

    private final void loadExpressAd() {
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        Context screenContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(screenContext, "context");
        // The ad width is the screen width minus twice the dp2Px value of 24, run through px2Dp;
        // if dp2Px gives 72 on a 1080-wide screen, 1080 - 144 = 936 goes into px2Dp.
        float adWidth = HBDisplayUtil.INSTANCE.px2Dp(context, HBDisplayUtil.INSTANCE.screenWidth(screenContext) - (HBDisplayUtil.INSTANCE.dp2Px(screenContext, 24.0f) * 2));
        Context analyticsContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(analyticsContext, "context");
        // The load event is logged before the owner-activity check, so it is recorded even when
        // that check then throws.
        HBAnalytics.INSTANCE.logEvent(analyticsContext, "ad", "alert_express", "load");
        Activity ownerActivity = getOwnerActivity();
        // With no owner activity set, throwNpe throws a NullPointerException out of onCreate, so
        // an owner activity is a precondition whenever the placement is enabled.
        if (ownerActivity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(ownerActivity, "ownerActivity!!");
        HBExpressAdManager.INSTANCE.loadAd(ownerActivity, "alert_express", new HBAdLoadListener<HBExpressAd>() {

            @Override
            public void onSucceed(final HBExpressAd loadedAd) {
                requireNonNull(loadedAd, "ad");
                if (!GetFragmentSucceedAlert.this.isShowing()) {
                    loadedAd.release();
                    return;
                }
                ((FrameLayout) GetFragmentSucceedAlert.this.findViewById(R.id.adContainer)).removeAllViews();
                GetFragmentSucceedAlert.this.expressAd = loadedAd;
                // Always non-null here because it was assigned on the previous line.
                HBExpressAd ad = GetFragmentSucceedAlert.this.expressAd;
                if (ad != null) {
                    FrameLayout frameLayout = (FrameLayout) GetFragmentSucceedAlert.this.findViewById(R.id.adContainer);
                    Intrinsics.checkExpressionValueIsNotNull(frameLayout, "adContainer");
                    // Every callback logs twice: once under "ad_" plus the loaded ad's vendor type
                    // name, for example "ad_V" for vendor V, and once under the generic "ad"
                    // event.
                    ad.show(frameLayout, new HBExpressAdListener() {

                        @Override
                        public void onAdFailed(String message) {
                            requireNonNull(message, "message");
                            Log.d(GetFragmentSucceedAlert.TAG, "message: " + message);
                            HBAnalytics instance = HBAnalytics.INSTANCE;
                            Context context = GetFragmentSucceedAlert.this.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "context");
                            StringBuilder builder = new StringBuilder().append("ad_");
                            // The vendor name comes from the captured loadedAd, not from the
                            // field, so it does not depend on later changes to expressAd.
                            instance.logEvent(context, builder.append(loadedAd.getAdInfo().getAdVendorTypeName()).toString(), "alert_express", "failed");
                            instance = HBAnalytics.INSTANCE;
                            context = GetFragmentSucceedAlert.this.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "context");
                            // A show failure logs the action "failed", unlike a load failure,
                            // which logs "ad_failed".
                            instance.logEvent(context, "ad", "alert_express", "failed");
                        }

                        @Override
                        public void onAdClicked() {
                            Log.d(GetFragmentSucceedAlert.TAG, "广告被点击");
                            HBAnalytics instance = HBAnalytics.INSTANCE;
                            Context context = GetFragmentSucceedAlert.this.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "context");
                            StringBuilder builder = new StringBuilder().append("ad_");
                            // Vendor-specific click event, followed by the generic one under "ad".
                            instance.logEvent(context, builder.append(loadedAd.getAdInfo().getAdVendorTypeName()).toString(), "alert_express", "clicked");
                            instance = HBAnalytics.INSTANCE;
                            context = GetFragmentSucceedAlert.this.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "context");
                            instance.logEvent(context, "ad", "alert_express", "clicked");
                        }

                        @Override
                        public void onAdViewed() {
                            Log.d(GetFragmentSucceedAlert.TAG, "广告展示");
                            HBAnalytics instance = HBAnalytics.INSTANCE;
                            Context context = GetFragmentSucceedAlert.this.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "context");
                            StringBuilder builder = new StringBuilder().append("ad_");
                            // Vendor-specific view event, followed by the generic one under "ad".
                            instance.logEvent(context, builder.append(loadedAd.getAdInfo().getAdVendorTypeName()).toString(), "alert_express", "viewed");
                            instance = HBAnalytics.INSTANCE;
                            context = GetFragmentSucceedAlert.this.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "context");
                            instance.logEvent(context, "ad", "alert_express", "viewed");
                        }
                    }, GetFragmentSucceedAlert.this.getOwnerActivity());
                }
            }

            @Override
            public void onFailed(String message) {
                requireNonNull(message, "message");
                Log.d(GetFragmentSucceedAlert.TAG, "message " + message);
                HBAnalytics instance = HBAnalytics.INSTANCE;
                Context context = GetFragmentSucceedAlert.this.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                // The action "ad_failed" separates load failures from the "failed" logged when
                // showing an ad fails.
                instance.logEvent(context, "ad", "alert_express", "ad_failed");
            }
        }, new HBAdParams(adWidth, 0.0f));
    }
}
