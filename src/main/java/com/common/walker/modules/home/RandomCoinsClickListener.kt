/*
 * Claims the random coins bound to a bubble through its tag when the bubble is tapped.
 */
package com.common.walker.modules.home

import android.view.View

class RandomCoinsClickListener(private val adapter: HomeFragment.HomeAdapter) : View.OnClickListener {

    override fun onClick(view: View) {
        // Bubbles hidden by RandomCoinsResponseCallback have a null tag, so taps on them do
        // nothing; the type check also skips any other kind of tag.
        if (view.tag == null) return
        if (view.tag is HomeFragment.RandomCoins) {
            adapter.getRandomCoins(view, view.tag as HomeFragment.RandomCoins)
        }
    }
}
