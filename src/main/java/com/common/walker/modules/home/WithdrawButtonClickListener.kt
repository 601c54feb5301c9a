/*
 * On a tap of the withdraw button, it shows the step/withdraw interstitial, claims step coins
 * through the adapter with its default arguments, and logs the click.
 */
package com.common.walker.modules.home

import android.view.View
import com.common.walker.AdHelper
import com.common.walker.Constants
import com.prinotec.cnframework.analytics.HBAnalytics

class WithdrawButtonClickListener(private val adapter: HomeFragment.HomeAdapter): View.OnClickListener {

    override fun onClick(v: View?) {
        AdHelper.showInterstitialAd(adapter.homeFragment.activity, Constants.adPlacementInterstitialStepWithdraw)
        // Called right after the interstitial is requested, without waiting for the ad to close.
        adapter.getStepCoins()
        HBAnalytics.logEvent(adapter.homeFragment.activity, "main_button", "clicked", "withdraw")
    }
}
