/*
 * Shows a double-coins dialog whose buttons are wired in onCreate. In close mode a cancel button
 * appears next to confirm and both get the same fixed width. Otherwise only confirm is wired. Each
 * action button runs its optional callback before dismissing. The close button only dismisses.
 */
package com.common.walker.modules.home.alert

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.utils.HBDisplayUtil

class DoubleCoinsModeAlert(context: Context,
                           val closeMode: Boolean,
                           val confirmListener: (() -> Unit)? = null,
                           val cancelListener: (() -> Unit)? = null) : HBAlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_double_coins_mode)

        findViewById<TextView>(R.id.closeButton).setOnClickListener { dismiss() }

        if (closeMode) {
            findViewById<TextView>(R.id.confirmButton).setOnClickListener {
                confirmListener?.invoke()
                dismiss()
            }
            // Cancel is made visible only here, so in the other mode it keeps the visibility set
            // in the layout.
            findViewById<TextView>(R.id.cancelButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cancelButton).setOnClickListener {
                cancelListener?.invoke()
                dismiss()
            }

            val confirmButtonParams = findViewById<TextView>(R.id.confirmButton).layoutParams as ConstraintLayout.LayoutParams
            val cancelButtonParams = findViewById<TextView>(R.id.cancelButton).layoutParams as ConstraintLayout.LayoutParams
            // 120dp is converted to pixels so the two buttons match at any screen density.
            confirmButtonParams.width = HBDisplayUtil.dp2Px(context, 120f).toInt()
            cancelButtonParams.width = HBDisplayUtil.dp2Px(context, 120f).toInt()
        } else {
            findViewById<TextView>(R.id.confirmButton).setOnClickListener {
                confirmListener?.invoke()
                dismiss()
            }
        }
    }

}
