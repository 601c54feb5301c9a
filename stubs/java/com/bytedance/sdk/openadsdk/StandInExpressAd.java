// Part of the stand-in for ByteDance's ad SDK (vendor SDK, not served): a feed ad whose render()
// makes a placeholder view (a cyan box with the word "AD" and a dislike button "×") of the width
// the AdSlot accepts (dp; 0 = the container's) and 120dp high, then reports the render; the show
// is reported when the view is first attached, a tap on the box is a click, and "×" goes through
// the dislike callback as a chosen reason.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StandInExpressAd implements TTNativeExpressAd {
    private static final int COLOR = 0xFF4DD0E1;
    private static final float HEIGHT_DP = 120;

    private final Context context;
    private final AdSlot adSlot;
    private FrameLayout view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean shown;
    private boolean destroyed;

    StandInExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public void render() {
        if (destroyed) {
            return;
        }
        if (view == null) {
            view = makeView();
        }
        // A recycled list row may still hold the view: it leaves that row for the new one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final View rendered = view;
        StandInAdManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onRenderSuccess(rendered, adSlot.getExpressViewAcceptedWidth(), HEIGHT_DP);
                }
            }
        });
    }

    private FrameLayout makeView() {
        FrameLayout root = new FrameLayout(context);
        int width = adSlot.getExpressViewAcceptedWidth() > 0 ? dp(adSlot.getExpressViewAcceptedWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(new ViewGroup.LayoutParams(width, dp(HEIGHT_DP)));
        root.setBackgroundColor(COLOR);
        root.setId(viewId("sdk_ad_view"));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.addView(text("AD", 28));
        texts.addView(text("feed ad · " + adSlot.getCodeId(), 12));
        root.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView dislike = text("×", 18);
        dislike.setId(viewId("sdk_ad_dislike"));
        dislike.setBackgroundColor(Color.WHITE);
        dislike.setPadding(dp(10), dp(2), dp(10), dp(2));
        root.addView(dislike, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                }
            }
        });
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            }
        });
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && !destroyed && listener != null) {
                    shown = true;
                    listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    private TextView text(String text, float sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The id named in the app's resources (res/values/sdk.xml), else a fresh one. */
    private int viewId(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeCallback = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
