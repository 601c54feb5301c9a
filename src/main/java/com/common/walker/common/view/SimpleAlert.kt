/*
 * Builds a confirm dialog from the constructor's texts when onCreate runs. The listener setters
 * only store callbacks, which are read when a button is tapped. So they can be set before or after
 * show.
 */
package com.common.walker.common.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog

/**
 * A message with a confirm button and, when cancelText is given, a cancel button. Each button
 * runs its listener (if any) and then dismisses the dialog.
 */
class SimpleAlert(context: Context,
                  private val message: String,
                  private val confirmText: String,
                  private val cancelText: String? = null) : HBAlertDialog(context) {

    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    fun setConfirmListener(listener: (() -> Unit)?) {
        confirmListener = listener
    }

    fun setCancelListener(listener: (() -> Unit)?) {
        cancelListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_simple)

        findViewById<TextView>(R.id.simpleAlertMessage).text = message
        val confirmButton = findViewById<TextView>(R.id.simpleAlertConfirmButton)
        confirmButton.text = confirmText
        confirmButton.setOnClickListener {
            // The listener runs while the dialog is still showing; dismiss follows it.
            confirmListener?.invoke()
            dismiss()
        }

        val cancelButton = findViewById<TextView>(R.id.simpleAlertCancelButton)
        // A null cancelText hides the cancel button, so cancelListener is never called. An empty
        // string still shows the button, with no text.
        if (cancelText != null) {
            cancelButton.text = cancelText
            cancelButton.visibility = View.VISIBLE
            cancelButton.setOnClickListener {
                cancelListener?.invoke()
                dismiss()
            }
        } else {
            cancelButton.visibility = View.GONE
        }
    }
}
