/*
 * Counts down the remaining double-coins time in the home header as minutes:seconds, and refetches
 * user info when the countdown ends.
 */
package com.common.walker.modules.home

import android.os.CountDownTimer
import android.widget.TextView
import com.common.walker.R
import com.common.walker.UserInfoManager

class DoubleCoinsCountdownTimer(private val adapter: HomeFragment.HomeAdapter,
                                millisInFuture: Long,
                                countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        UserInfoManager.updateUserInfo()
    }

    override fun onTick(millisUntilFinished: Long) {
        // For example, 125000 ms left gives 2 minutes and 5 seconds, shown as 2:05; minutes are
        // not capped at 60. If the header view is null, the tick does nothing.
        val second = millisUntilFinished / 1000 % 60
        // Shown as minutes:seconds, seconds zero-padded
        adapter.headerView?.findViewById<TextView>(R.id.doubleCoinsCountdown)?.text = "${millisUntilFinished / 1000 / 60}:${if (second < 10) 0 else ""}$second"
    }
}
