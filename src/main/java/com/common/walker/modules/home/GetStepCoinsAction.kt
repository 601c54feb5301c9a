/*
 * Alert action for step coins: after a reward video plays, it claims step coins through the
 * adapter with false and dismisses the alert.
 */
package com.common.walker.modules.home

import com.common.walker.modules.home.alert.GetCoinsLimitAlert

class GetStepCoinsAction(private val adapter: HomeFragment.HomeAdapter,
                         private val alert: GetCoinsLimitAlert) : () -> Unit {

    override fun invoke() {
        adapter.homeFragment.activity.showRewardVideoAd({
            adapter.getStepCoins(false)
            alert.dismiss()
        })
    }
}
