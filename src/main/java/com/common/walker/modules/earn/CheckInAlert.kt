package com.common.walker.modules.earn

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog

/**
 * Shown after a successful check-in: the days checked so far and the coins just got. The double
 * button is shown only when doubleEnable; its listener decides when the alert goes away. Close
 * dismisses the alert, then runs its listener.
 */
class CheckInAlert(
    context: Context,
    val checkInfo: CheckInfo,
    val checkedDays: Int,
    val doubleEnable: Boolean
) : HBAlertDialog(context) {

    private var doubleCoinButtonClickedListener: (() -> Unit)? = null
    private var closeButtonClickedListener: (() -> Unit)? = null

    fun setDoubleCoinButtonClickedListener(listener: () -> Unit) {
        doubleCoinButtonClickedListener = listener
    }

    fun setCloseButtonClickedListener(listener: () -> Unit) {
        closeButtonClickedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_earn_check_in)

        findViewById<TextView>(R.id.checkInAlertDaysTextView).text = "已签到${checkedDays}天"
        findViewById<TextView>(R.id.checkInAlertCoinsTextView).text = "+${checkInfo.coins}金币"

        val doubleButton = findViewById<TextView>(R.id.checkInDoubleButton)
        doubleButton.visibility = if (doubleEnable) View.VISIBLE else View.GONE
        doubleButton.setOnClickListener {
            doubleCoinButtonClickedListener?.invoke()
        }
        findViewById<TextView>(R.id.checkInCloseButton).setOnClickListener {
            dismiss()
            closeButtonClickedListener?.invoke()
        }
    }
}
