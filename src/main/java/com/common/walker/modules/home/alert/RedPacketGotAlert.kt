/*
 * Shows the red packet reward. The coins come from the constructor; the total and money come from
 * UserInfoManager as they stand when onCreate runs. Like the other home alerts, it takes the full
 * screen width and ignores back and outside taps. So its two buttons are the only way out.
 */
package com.common.walker.modules.home.alert

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil

/**
 * The coins the newcomer red packet gave, with the new total. The confirm button dismisses and
 * runs the listener; close only dismisses.
 */
class RedPacketGotAlert(activity: Activity, private val coins: Int) : HBAlertDialog(activity) {

    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window?.attributes
        lp?.width = HBDisplayUtil.screenWidth(context)
        window?.attributes = lp
        setContentView(R.layout.alert_red_packet_got)
        setCancelable(false)

        findViewById<TextView>(R.id.coinsTextView).text = "+$coins"
        // Read once; updating UserInfoManager after show does not change these texts.
        findViewById<TextView>(R.id.totalCoinsTextView).text = UserInfoManager.getCoins().toString()
        findViewById<TextView>(R.id.moneyTextView).text = "≈${UserInfoManager.getMoney()}元"

        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            // Dismiss, log, then listener, so the listener runs after the dialog is gone.
            dismiss()
            HBAnalytics.logEvent(context, "red_packet_got_alert", "confirm_button_clicked")
            listener?.invoke()
        }
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            // Close skips the listener, so anything the listener does happens only on confirm.
            dismiss()
            HBAnalytics.logEvent(context, "red_packet_got_alert", "close_button_clicked")
        }
        HBAnalytics.logEvent(context, "red_packet_got_alert", "viewed")
    }
}
