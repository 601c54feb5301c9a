/*
 * Extends the platform AlertDialog with cancel, dismiss and show listener setters. Each setter
 * runs the caller's callback, then uses reflection on the Message that Dialog keeps for that
 * event. It puts a copy of that Message back into the field and clears obj on the Message it read.
 * Any reflection failure is reported and leaves the field as it was. onCreate gives each dialog a
 * blank background and keeps it open on outside touches.
 */
package com.prinotec.cnframework

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import com.prinotec.cnframework.analytics.reportException

open class HBAlertDialog(context: Context)
: android.app.AlertDialog(context) {


	/**
	 * 防止 AlertDialog内部message导致内存泄露
	 */
	fun setAntiLeakOnCancelListener(listener: (DialogInterface) -> Unit) =
			setOnCancelListener { di ->
				listener.invoke(di)
				// The caller's listener runs before this try, so it still fires when the
				// reflection below fails.
				try {
					val mCancelMessage = Dialog::class.java.getDeclaredField("mCancelMessage")
					mCancelMessage.run {
						isAccessible = true
						// If the field is null, this cast throws and the catch reports it.
						val message = get(di) as Message
						set(di, Message.obtain(message)) // the dialog's own copy for its next cancel
						// Message.obtain copies obj into the new message, so only the instance
						// read here loses its reference.
						message.obj = null // mCancelMessage
					}
				} catch (e: Exception) {
					reportException(e)
				}
			}

	/**
	 * 防止 AlertDialog内部message导致内存泄露
	 */
	fun setAntiLeakOnDismissListener(listener: (DialogInterface) -> Unit) =
			setOnDismissListener { di ->
				listener.invoke(di)
				try {
					val mDismissMessage = Dialog::class.java.getDeclaredField("mDismissMessage")
					mDismissMessage.run {
						isAccessible = true
						// These are the same steps as the cancel listener, with the dismiss field
						// instead.
						val message = get(di) as Message
						set(di, Message.obtain(message)) // the dialog's own copy for its next dismiss
						message.obj = null
					}
				} catch (e: Exception) {
					reportException(e)
				}
			}

	/**
	 * 防止 AlertDialog内部message导致内存泄露
	 */
	fun setAntiLeakOnShowListener(listener: (DialogInterface) -> Unit) =
			setOnShowListener { di ->
				listener.invoke(di)
				try {
					val mShowMessage = Dialog::class.java.getDeclaredField("mShowMessage")
					mShowMessage.run {
						isAccessible = true
						val message = get(di) as Message
						set(di, Message.obtain(message)) // the dialog's own copy for its next show
						message.obj = null
					}
				} catch (e: Exception) {
					reportException(e)
				}
			}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A BitmapDrawable built without a bitmap draws nothing, so the window background is
		// blank.
		window?.setBackgroundDrawable(BitmapDrawable())
		setCanceledOnTouchOutside(false)
	}
}
