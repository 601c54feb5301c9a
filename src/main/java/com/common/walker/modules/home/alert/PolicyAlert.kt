/*
 * Asks for agreement in a full-width dialog and acts only through its two buttons. Both dismiss
 * before logging their tap. Agreeing writes the flag, then calls agreeListener. Disagreeing
 * finishes the activity given to the constructor, and callers get no callback for it.
 */
package com.common.walker.modules.home.alert

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.common.walker.Constants
import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBDisplayUtil

/**
 * First-run consent to the user agreement and privacy policy. Agreeing stores the consent
 * (Constants.MMKV_HAS_AGREE_POLICY) before the listener runs; disagreeing leaves the app. Neither
 * back nor an outside tap closes it.
 */
class PolicyAlert(private val activity: Activity) : HBAlertDialog(activity) {

    private var agreeListener: (() -> Unit)? = null

    fun setAgreeListener(listener: () -> Unit) {
        this.agreeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window?.attributes
        // Same full-width window setup as the other home alerts.
        lp?.width = HBDisplayUtil.screenWidth(context)
        window?.attributes = lp
        setContentView(R.layout.alert_policy)
        setCancelable(false)

        findViewById<TextView>(R.id.agreeButton).setOnClickListener {
            HBMMKV.putBoolean(Constants.MMKV_HAS_AGREE_POLICY, true)
            // The flag is written before dismiss, so it is stored even if the listener fails.
            dismiss()
            HBAnalytics.logEvent(context, "policy_alert", "agree_button_clicked")
            agreeListener?.invoke()
        }
        findViewById<TextView>(R.id.disagreeButton).setOnClickListener {
            dismiss()
            HBAnalytics.logEvent(context, "policy_alert", "disagree_button_clicked")
            // Dismissed first, so the dialog is not left attached to the finishing activity.
            activity.finish()
        }
        HBAnalytics.logEvent(context, "policy_alert", "viewed")
    }
}
