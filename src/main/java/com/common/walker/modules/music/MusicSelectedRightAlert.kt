/*
 * A dialog that cannot be cancelled, with a close button and a video button; each button dismisses
 * the dialog, then calls its optional callback. Two texts come from the constructor: the coins
 * added and the multiplier shown on the video button.
 */
package com.common.walker.modules.music

import android.os.Bundle
import android.widget.TextView
import com.common.walker.MainActivity
import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog

/**
 * Right answer: the coins just added and a video button that doubles them. Only the buttons close
 * it; each dismisses, then runs its listener.
 */
class MusicSelectedRightAlert(
        activity: MainActivity,
        private val coins: Int,
        private val coinsMultiple: String) : HBAlertDialog(activity) {

    /**
     * Both are optional. A button whose listener was never set only dismisses the dialog, so set
     * them before showing it.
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
        setContentView(R.layout.alert_music_selected_right)
        setCancelable(false)

        findViewById<TextView>(R.id.musicRightCoinsTextView).text = "+${coins}金币"
        // An empty coinsMultiple falls back to the wording without a number. A value such as "3"
        // is inserted as given, giving 看视频 金币翻3倍.
        findViewById<TextView>(R.id.musicRightWatchVideoButton).text =
                if (coinsMultiple.isEmpty()) "看视频 金币翻倍" else "看视频 金币翻${coinsMultiple}倍"
        findViewById<TextView>(R.id.musicRightWatchVideoButton).setOnClickListener {
            dismiss()
            watchVideoButtonClickedListener?.invoke()
        }
        findViewById<TextView>(R.id.musicRightCloseButton).setOnClickListener {
            dismiss()
            closeButtonClickedListener?.invoke()
        }
    }
}
