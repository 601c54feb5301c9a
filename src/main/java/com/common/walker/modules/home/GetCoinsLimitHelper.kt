package com.common.walker.modules.home

import com.prinotec.cnframework.mmkv.HBMMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Limits on the coins claimed from the home header. Steps above the single-claim limit, and random
 * coins above the daily allowance, need a reward video first (GetCoinsLimitAlert).
 */
object GetCoinsLimitHelper {
    private const val ONCE_STEPS_WITHDRAW_LIMIT = 10000 // 单次兑换步数上限
    private const val MMKV_TODAY_RANDOM_COINS = "MMKV_TODAY_RANDOM_COINS"
    private const val MMKV_TODAY_RANDOM_COINS_DATE = "MMKV_TODAY_RANDOM_COINS_DATE"

    /**
     * The daily allowance comes from /api/user/coins (MainActivity.requestCoinsInfo); until then
     * there is no limit.
     */
    private var limitedRandomCoinsValue = Int.MAX_VALUE

    val limitedRandomCoins: Int
        get() = limitedRandomCoinsValue

    fun setLimitedRandomCoins(coins: Int) {
        limitedRandomCoinsValue = coins
    }

    fun getOnceStepsWithdrawLimit(): Int {
        return ONCE_STEPS_WITHDRAW_LIMIT
    }

    fun isLimitToGetRandomCoins(coins: Int): Boolean {
        return getTodayGetRandomCoins().toLong() + coins > limitedRandomCoins
    }

    fun addTodayGetRandomCoins(coins: Int) {
        val todayCoins = getTodayGetRandomCoins() + coins
        HBMMKV.putString(MMKV_TODAY_RANDOM_COINS_DATE, today())
        HBMMKV.putInt(MMKV_TODAY_RANDOM_COINS, todayCoins)
    }

    /**
     * After the reward video the day's count starts again from 0.
     */
    fun resetLimitToGetRandomCoins() {
        HBMMKV.putString(MMKV_TODAY_RANDOM_COINS_DATE, today())
        HBMMKV.putInt(MMKV_TODAY_RANDOM_COINS, 0)
    }

    // The count belongs to the day it was stored on; on another day it reads as 0.
    private fun getTodayGetRandomCoins(): Int {
        if (HBMMKV.getString(MMKV_TODAY_RANDOM_COINS_DATE, "") != today()) {
            return 0
        }
        return HBMMKV.getInt(MMKV_TODAY_RANDOM_COINS, 0)
    }

    private fun today(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }
}
