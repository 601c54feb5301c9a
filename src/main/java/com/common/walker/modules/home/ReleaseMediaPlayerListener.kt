/*
 * Releases the MediaPlayer it was built with once playback completes, ignoring which player
 * reported completion.
 */
package com.common.walker.modules.home

import android.media.MediaPlayer

class ReleaseMediaPlayerListener(private val mediaPlayer: MediaPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        mediaPlayer.release()
    }
}
