/*
 * A function object that adds the given coin count to today's random-coin total in
 * GetCoinsLimitHelper.
 */
package com.common.walker.modules.home

object AddTodayRandomCoins : (Int) -> Unit {
    override fun invoke(coins: Int) {
        GetCoinsLimitHelper.addTodayGetRandomCoins(coins)
    }
}
