/*
 * Clears the ad slot in a home-list row when the user picks a dislike reason; showing or
 * cancelling the dislike dialog does nothing.
 */
package com.common.walker.modules.home

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTAdDislike

class AdDislikeCallback(private val holder: RecyclerView.ViewHolder) : TTAdDislike.DislikeInteractionCallback {
    /**
     * The cast throws ClassCastException unless the holder is a HomeAdViewHolder; position, value
     * and enforce are ignored.
     */
    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        (holder as HomeFragment.HomeAdapter.HomeAdViewHolder).adContainer.removeAllViews()
    }

    override fun onShow() {

    }

    override fun onCancel() {

    }
}
