/*
 * On a tap of the keep-going button, it shows an interstitial ad, shows a long toast urging the
 * user to keep exercising, and logs the click to analytics.
 */
package com.common.walker.modules.home

import android.view.View
import android.widget.Toast
import com.common.walker.AdHelper
import com.common.walker.Constants
import com.prinotec.cnframework.analytics.HBAnalytics

class KeepGoingClickListener(private val adapter: HomeFragment.HomeAdapter): View.OnClickListener {

    override fun onClick(v: View?) {
        // Uses the same interstitial placement as the withdraw button.
        AdHelper.showInterstitialAd(adapter.homeFragment.activity, Constants.adPlacementInterstitialStepWithdraw)
        Toast.makeText(adapter.homeFragment.activity, "快快运动赚金币", Toast.LENGTH_LONG).show()
        HBAnalytics.logEvent(adapter.homeFragment.activity, "main_button", "clicked", "keep_going")
    }
}
