// Stand-in for the in-house ad library's express (in-layout) ad (library_cnadunion is not in the
// tree): show() puts a placeholder box of the asked size (HBAdParams, dp; a 0 height gives 100dp)
// in the container and reports the view; tapping it is a click. The app reads the vendor under
// several names (adInfo.adVendorTypeName, adPlatformName, getAdNetworkName(), sourceName, adType,
// toString()): all give the same one.
package com.prinotec.cnadunion.adtype.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prinotec.cnadunion.AdInfo;
import com.prinotec.cnadunion.StandIn;
import com.prinotec.cnadunion.adtype.HBAdParams;

public final class HBExpressAd {
    private final AdInfo adInfo;
    private final HBAdParams params;
    private View view;
    private boolean released;

    HBExpressAd(AdInfo adInfo, HBAdParams params) {
        this.adInfo = adInfo;
        this.params = params;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getAdPlatformName() {
        return adInfo.getAdVendorTypeName();
    }

    public String getAdNetworkName() {
        return adInfo.getAdVendorTypeName();
    }

    public String getSourceName() {
        return adInfo.getAdVendorTypeName();
    }

    public String getAdType() {
        return adInfo.getAdVendorTypeName();
    }

    public void show(ViewGroup container, final HBExpressAdListener listener, Activity activity) {
        if (released) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("ad released");
                }
            });
            return;
        }
        view = StandIn.placeholder(container.getContext(), adInfo, StandIn.COLOR_EXPRESS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandIn.reportClicked(adInfo);
                listener.onAdClicked();
            }
        });
        int width = params != null && params.getWidth() > 0 ? StandIn.dp(container.getContext(), params.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = StandIn.dp(container.getContext(), params != null && params.getHeight() > 0 ? params.getHeight() : 100);
        container.addView(view, new ViewGroup.LayoutParams(width, height));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    StandIn.reportViewed(adInfo);
                    listener.onAdViewed();
                }
            }
        });
    }

    /** Takes the ad out of its container; it reports nothing more. */
    public void release() {
        released = true;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    @Override
    public String toString() {
        return adInfo.getAdVendorTypeName();
    }
}
