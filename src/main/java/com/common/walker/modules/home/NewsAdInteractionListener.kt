/*
 * Tracks a news express ad inside a home-list row. Every callback writes a Logcat line and an
 * analytics event under news_home. Only a successful render changes the UI, placing the rendered
 * ad view in the row's container.
 */
package com.common.walker.modules.home

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnframework.analytics.HBAnalytics

class NewsAdInteractionListener(private val adapter: HomeFragment.HomeAdapter,
                                private val holder: RecyclerView.ViewHolder) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View, type: Int) {
        Log.d("HomeFragment", "news ad onAdClicked")
        HBAnalytics.logEvent(adapter.homeFragment.activity, "ad", "news_home", "clicked")
    }
    override fun onAdShow(view: View, type: Int) {
        Log.d("HomeFragment", "news ad onAdShow")
        HBAnalytics.logEvent(adapter.homeFragment.activity, "ad", "news_home", "viewed")
    }
    /**
     * A failed render leaves the container as it was.
     */
    override fun onRenderFail(view: View, msg: String, code: Int) {
        Log.d("HomeFragment", "news ad onRenderFail msg:$msg, code:$code")
        HBAnalytics.logEvent(adapter.homeFragment.activity, "ad", "news_home", "render_fail")
    }
    /**
     * Clearing first means the container holds only the newest rendered view when a recycled row
     * renders again; the cast throws unless the holder is a HomeAdViewHolder.
     */
    override fun onRenderSuccess(view: View, width: Float, height: Float) {
        (holder as HomeFragment.HomeAdapter.HomeAdViewHolder).adContainer.removeAllViews()
        // After the cast above, holder is smart-cast to HomeAdViewHolder, so no second cast is
        // needed.
        holder.adContainer.addView(view)
        Log.d("HomeFragment", "news ad onRenderSuccess width:$width, height:$height")
        HBAnalytics.logEvent(adapter.homeFragment.activity, "ad", "news_home", "render_success")
    }
}
