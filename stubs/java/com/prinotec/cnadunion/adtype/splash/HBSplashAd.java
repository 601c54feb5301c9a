// Stand-in for the in-house ad library's splash ad (library_cnadunion is not in the tree): shows a
// placeholder with a skip button in the container; it is dismissed by skip or when its time is
// over (StandIn.playMillis). Views and clicks are reported as the real library does.
package com.prinotec.cnadunion.adtype.splash;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.StandIn;

public final class HBSplashAd {
    private final AdInfo adInfo;
    private Runnable timeOver;
    private boolean dismissed;

    HBSplashAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void show(ViewGroup container, final HBSplashAdListener listener) {
        FrameLayout root = new FrameLayout(container.getContext());
        root.addView(StandIn.placeholder(container.getContext(), adInfo, StandIn.COLOR_SPLASH, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandIn.reportClicked(adInfo);
                listener.onAdClicked();
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, StandIn.dp(container.getContext(), 24), StandIn.dp(container.getContext(), 16), 0);
        root.addView(StandIn.button(container.getContext(), "sdk_ad_skip", "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(listener, HBSplashAdListener.DismissedType.SKIP, "skipped");
            }
        }), skipParams);
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!dismissed) {
                    StandIn.reportViewed(adInfo);
                    listener.onAdViewed();
                }
            }
        });
        timeOver = new Runnable() {
            @Override
            public void run() {
                dismiss(listener, HBSplashAdListener.DismissedType.TIME_OVER, "time over");
            }
        };
        StandIn.postDelayed(timeOver, StandIn.playMillis());
    }

    private void dismiss(HBSplashAdListener listener, HBSplashAdListener.DismissedType type, String message) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        StandIn.cancel(timeOver);
        listener.onAdDismissed(type, message);
    }
}
