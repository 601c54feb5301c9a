/*
 * Action run from the coins-limit alert: after a reward video plays, it resets the random-coin
 * limit, claims the given bubble's coins again and closes the alert.
 */
package com.common.walker.modules.home

import android.view.View
import com.common.walker.modules.home.alert.GetCoinsLimitAlert

class GetRandomCoinsAction(
        private val adapter: HomeFragment.HomeAdapter,
        private val randomCoinsBubble: View,
        private val randomCoins: HomeFragment.RandomCoins,
        private val alert: GetCoinsLimitAlert) : () -> Unit {

    override fun invoke() {
        adapter.homeFragment.activity.showRewardVideoAd({
            // The limit is reset before getRandomCoins runs, so the retried claim starts from a
            // cleared limit.
            GetCoinsLimitHelper.resetLimitToGetRandomCoins()
            adapter.getRandomCoins(randomCoinsBubble, randomCoins, false)
            alert.dismiss()
        })
    }
}
