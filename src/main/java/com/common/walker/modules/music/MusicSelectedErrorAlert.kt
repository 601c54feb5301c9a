/*
 * A dialog that cannot be cancelled, with two buttons. Each button first dismisses the dialog and
 * then calls an optional callback that the caller set beforehand.
 */
package com.common.walker.modules.music

import android.os.Bundle
import android.widget.TextView
import com.common.walker.MainActivity
import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog

/**
 * Wrong answer: a video button that revives the round and a close button. Only the buttons close
 * it; each dismisses, then runs its listener.
 */
class MusicSelectedErrorAlert(activity: MainActivity) : HBAlertDialog(activity) {

    /**
     * Either listener may be left unset; its button then only dismisses the dialog.
     */
    private var closeButtonClickedListener: (() -> Unit)? = null
    private var watchVideoButtonClickedListener: (() -> Unit)? = null

    fun setCloseButtonClickedListener(listener: () -> Unit) {
        closeButtonClickedListener = listener
    }

    fun setWatchVideoButtonClickedListener(listener: () -> Unit) {
        watchVideoButtonClickedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_music_selected_error)
        // Back presses and taps outside the dialog are ignored, so the dialog only closes through
        // one of the two buttons.
        setCancelable(false)

        findViewById<TextView>(R.id.musicErrorWatchVideoButton).setOnClickListener {
            // The dialog is already dismissed when the callback runs, so the callback can show
            // another dialog in its place.
            dismiss()
            watchVideoButtonClickedListener?.invoke()
        }
        findViewById<TextView>(R.id.musicErrorCloseButton).setOnClickListener {
            dismiss()
            closeButtonClickedListener?.invoke()
        }
    }
}
