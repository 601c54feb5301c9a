/*
 * Offers the newcomer red packet in a full-width dialog that back and outside taps cannot close.
 * Both buttons dismiss first and then log. Only the open button calls the stored listener. Nothing
 * is recorded here, so whether the packet shows again rests with the caller.
 */
package com.common.walker.modules.home.alert

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil

/**
 * The newcomer red packet. "开" dismisses and runs the listener, which claims it; close only
 * dismisses, so the packet is offered again on the next launch.
 */
class RedPacketAlert(activity: Activity) : HBAlertDialog(activity) {

    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window?.attributes
        lp?.width = HBDisplayUtil.screenWidth(context)
        window?.attributes = lp
        setContentView(R.layout.alert_red_packet)
        setCancelable(false)

        findViewById<TextView>(R.id.openButton).setOnClickListener {
            // Dismissed before the listener runs, so a dialog the listener opens does not appear
            // over this one.
            dismiss()
            HBAnalytics.logEvent(context, "red_packet_alert", "open_button_clicked")
            // With no listener set, open only closes the dialog.
            listener?.invoke()
        }
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            // Close neither stores anything nor calls the listener.
            dismiss()
            HBAnalytics.logEvent(context, "red_packet_alert", "close_button_clicked")
        }
        HBAnalytics.logEvent(context, "red_packet_alert", "viewed")
    }
}
