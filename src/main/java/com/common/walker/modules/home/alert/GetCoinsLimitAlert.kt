/*
 * Tells the user that a coin exchange limit was reached. The dialog is screen-wide and cannot be
 * canceled, and its texts depend on limitType. Confirm runs the listener set through
 * setConfirmButtonClickedListener without dismissing, while close and give-up dismiss. A pulsing
 * animation runs on confirm until dismissal. Each view and button tap is logged under the limit
 * type.
 */
package com.common.walker.modules.home.alert

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.modules.home.GetCoinsLimitHelper
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil

class GetCoinsLimitAlert(
        context: Context,
        private val limitType: LimitType,
        private val coins: Int) : HBAlertDialog(context) {

    /**
     * Analytics receives the constant name from toString, for example STEPS_LIMIT, not the type
     * string.
     */
    enum class LimitType(val type: String) {
        STEPS_LIMIT("Step"),
        RANDOM_COINS_LIMIT("Random"),
    }

    /**
     * Stays null until setConfirmButtonClickedListener is called. Until then a confirm tap only
     * logs its event.
     */
    private var listener: (() -> Unit)? = null
    private var confirmButtonScaleAnimator: ValueAnimator? = null

    fun setConfirmButtonClickedListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The attributes are written back with setAttributes so the window applies the screen-wide
        // width.
        val lp = window?.attributes
        lp?.width = HBDisplayUtil.screenWidth(context)
        window?.attributes = lp
        setContentView(R.layout.alert_get_coins_limit)

        when (limitType) {
            LimitType.STEPS_LIMIT -> {
                findViewById<TextView>(R.id.titleTextView).text = "步数兑换超过限额"
                findViewById<TextView>(R.id.descTextView).text = "需要观看视频才能继续兑换"
                findViewById<TextView>(R.id.confirmButton).text = "看视频兑换${coins}金币"
            }
            LimitType.RANDOM_COINS_LIMIT -> {
                findViewById<TextView>(R.id.titleTextView).text = "随机金币兑换超过限额"
                // The description includes the daily random-coin limit taken from
                // GetCoinsLimitHelper.
                findViewById<TextView>(R.id.descTextView).text = "当天领取随机金币超过${GetCoinsLimitHelper.limitedRandomCoins}，需要看视频才能继续兑换"
                findViewById<TextView>(R.id.confirmButton).text = "看视频继续兑换"
            }
        }

        // A full dim behind a transparent background leaves only the layout's own shapes over a
        // darkened screen.
        window?.setDimAmount(1f)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)

        findViewById<Button>(R.id.closeButton).setOnClickListener {
            dismiss()
            HBAnalytics.logEvent(context, "get_coins_limit_alert", limitType.toString(), "close_button_clicked")
        }
        findViewById<TextView>(R.id.giveUpButton).setOnClickListener {
            dismiss()
            HBAnalytics.logEvent(context, "get_coins_limit_alert", limitType.toString(), "give_up_button_clicked")
        }
        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            listener?.invoke()
            HBAnalytics.logEvent(context, "get_coins_limit_alert", limitType.toString(), "confirm_button_clicked")
        }

        // Confirm scales from 1 to 1.1 and back, each half taking 800 ms, repeating until
        // canceled.
        confirmButtonScaleAnimator = ValueAnimator.ofFloat(1f, 1.1f)
        confirmButtonScaleAnimator?.repeatCount = ValueAnimator.INFINITE
        confirmButtonScaleAnimator?.repeatMode = ValueAnimator.REVERSE
        confirmButtonScaleAnimator?.duration = 800
        confirmButtonScaleAnimator?.addUpdateListener { valueAnimator ->
            findViewById<TextView>(R.id.confirmButton).scaleX = valueAnimator.animatedValue as Float
            findViewById<TextView>(R.id.confirmButton).scaleY = valueAnimator.animatedValue as Float
        }
        confirmButtonScaleAnimator?.start()
        // Cancelling on dismiss stops the infinite animator from updating the button after the
        // dialog closes.
        setOnDismissListener {
            confirmButtonScaleAnimator?.cancel()
        }

        // Coins and money are read once when the dialog is created and are not refreshed while it
        // stays open.
        findViewById<TextView>(R.id.totalCoinsTextView).text = UserInfoManager.getCoins().toString()
        findViewById<TextView>(R.id.moneyTextView).text = UserInfoManager.getMoney()

        HBAnalytics.logEvent(context, "get_coins_limit_alert", limitType.toString(), "page_viewed")
    }
}
