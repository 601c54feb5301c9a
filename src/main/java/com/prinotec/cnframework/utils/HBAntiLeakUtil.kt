/*
 * Works on a dialog through reflection on the platform Dialog's private Message field for cancel,
 * dismiss or show. It sets that message's obj to null and then passes null to the matching
 * listener setter. A null dialog returns at once. A failed field lookup or cast is reported, and
 * the listener is still cleared afterwards.
 */
package com.prinotec.cnframework.utils

import android.app.Dialog
import android.os.Message
import com.prinotec.cnframework.analytics.reportException

object HBAntiLeakUtil {


    fun antiDialogCancelMessageLeak(dialog: Dialog?) {
        if (dialog == null) return
        try {
            val mCancelMessage = Dialog::class.java.getDeclaredField("mCancelMessage")
            mCancelMessage.run {
                isAccessible = true
                (get(dialog) as Message).obj = null // mCancelMessage
            }
        } catch (e: Exception) {
            reportException(e)
        }
        // This runs even when the reflection above failed, so any non-null dialog ends with no
        // cancel listener.
        dialog.setOnCancelListener(null)
    }

    /**
     * 防止 AlertDialog内部message导致内存泄露
     */
    fun antiDialogDismissMessageLeak(dialog: Dialog?) {
        if (dialog == null) return
        try {
            val mDismissMessage = Dialog::class.java.getDeclaredField("mDismissMessage")
            mDismissMessage.run {
                isAccessible = true
                (get(dialog) as Message).obj = null
            }
        } catch (e: Exception) {
            reportException(e)
        }
        dialog.setOnDismissListener(null)
    }

    /**
     * 防止 AlertDialog内部message导致内存泄露
     */
    fun antiDialogShowMessageLeak(dialog: Dialog?) {
        if (dialog == null) return
        try {
            val mShowMessage = Dialog::class.java.getDeclaredField("mShowMessage")
            mShowMessage.run {
                isAccessible = true
                (get(dialog) as Message).obj = null
            }
        } catch (e: Exception) {
            reportException(e)
        }
        dialog.setOnShowListener(null)
    }

}
