// Part of the stand-in for the in-house ad library (library_cnadunion is not in the tree): what
// the interstitial, reward-video and video ads share. show() puts a full-screen placeholder dialog
// over the activity and reports the view; tapping the placeholder is a click; the ad "plays" for
// StandIn.playMillis() and then ends by itself (finished), or earlier by its close button (not
// finished). Every callback runs on the main thread.
package com.prinotec.cnadunion.adtype;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.StandIn;

public abstract class FullScreenAd {
    private final AdInfo adInfo;
    private Dialog dialog;
    private Runnable playing;
    private boolean shown;
    private boolean ended;

    protected FullScreenAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** The placeholder's colour. */
    protected abstract int color();

    protected abstract void onViewed();

    protected abstract void onClicked();

    /** The ad ended: finished when it played to the end, not when it was closed before. */
    protected abstract void onEnded(boolean finished);

    protected abstract void onFailed(String message);

    protected final void showOver(Activity activity) {
        if (shown || !StandIn.canShowOver(activity)) {
            final String message = shown ? "ad already shown" : "no activity to show the ad over";
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    onFailed(message);
                }
            });
            return;
        }
        shown = true;
        dialog = StandIn.fullScreen(activity, adInfo, color(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended) {
                    StandIn.reportClicked(adInfo);
                    onClicked();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(false);
            }
        });
        dialog.show();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!ended) {
                    StandIn.reportViewed(adInfo);
                    onViewed();
                }
            }
        });
        playing = new Runnable() {
            @Override
            public void run() {
                end(true);
            }
        };
        StandIn.postDelayed(playing, StandIn.playMillis());
    }

    private void end(boolean finished) {
        if (ended) {
            return;
        }
        ended = true;
        StandIn.cancel(playing);
        dismissDialog();
        onEnded(finished);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                Log.w(StandIn.TAG, "dismiss failed", e);
            }
        }
        dialog = null;
    }

    /** Frees the ad: a playing one is taken off the screen without further callbacks. */
    public void release() {
        ended = true;
        StandIn.cancel(playing);
        dismissDialog();
    }
}
