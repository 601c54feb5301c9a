/*
 * Plays short sound effects from bundled raw resources and manages one looping background track
 * streamed from a URL. Each effect call builds its own MediaPlayer, prepares it synchronously,
 * starts it and lets its completion listener release it. The remote track lives in shared object
 * state: updateRemoteMusic swaps in a new player and prepares it in the background, while
 * startRemoteMusic and pauseRemoteMusic set a play flag that the prepared listener also reads, so
 * start may be called before or after preparation finishes.
 */
package com.common.walker.modules.music

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import com.common.walker.R
import com.prinotec.cnframework.analytics.reportException
import java.io.IOException

object MusicHelper {

    const val TAG = "MusicHelper"

    /**
     * Every call creates a separate player, so overlapping calls play at the same time. An
     * IOException from setDataSource or prepare is reported instead of being thrown to the caller.
     */
    fun startCoinsGotMusic(context: Context) {
        try {
            val player = MediaPlayer()
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(context, Uri.parse("android.resource://" + context.packageName + "/" + R.raw.coins_got_sound))
            player.prepare()
            player.setOnCompletionListener {
                player.release()
            }
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
            player.setVolume(maxVolume, maxVolume)
            player.start()
        } catch (e: IOException) {
            e.reportException()
        }
    }

    /**
     * Same sequence as startCoinsGotMusic, using the select error sound.
     */
    fun startSelectErrorMusic(context: Context) {
        try {
            val player = MediaPlayer()
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(context, Uri.parse("android.resource://" + context.packageName + "/" + R.raw.select_error_sound))
            player.prepare()
            player.setOnCompletionListener {
                player.release()
            }
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
            player.setVolume(maxVolume, maxVolume)
            player.start()
        } catch (e: IOException) {
            e.reportException()
        }
    }

    /**
     * Same sequence as startCoinsGotMusic, using the select right sound.
     */
    fun startSelectRightMusic(context: Context) {
        try {
            val player = MediaPlayer()
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(context, Uri.parse("android.resource://" + context.packageName + "/" + R.raw.select_right_sound))
            player.prepare()
            player.setOnCompletionListener {
                player.release()
            }
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
            player.setVolume(maxVolume, maxVolume)
            player.start()
        } catch (e: IOException) {
            e.reportException()
        }
    }

    /**
     * The one shared remote player. It is null before the first successful update and after
     * release.
     */
    private var remoteMediaPlayer: MediaPlayer?  = null
    /**
     * Lets updateRemoteMusic skip reloading the current track. It is cleared on release so the
     * same URL can be loaded again.
     */
    private var remoteMusicUrl: String?  = null
    /**
     * Outlives player swaps. If start was called and not paused, a newly loaded track begins as
     * soon as it is prepared.
     */
    private var playRemoteMusic: Boolean = false
    /**
     * Set by the prepared listener and reset for each new player, so startRemoteMusic never starts
     * a player that is still preparing.
     */
    private var remoteMusicPrepared: Boolean = false
    /**
     * Leaves playRemoteMusic and remoteMusicPrepared unchanged.
     */
    fun releaseRemoteMusic() {
        remoteMediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            release()
            remoteMediaPlayer = null
            remoteMusicUrl = null
            Log.d(TAG, "releaseRemoteMusic")
        } ?: let {
            Log.d(TAG, "releaseRemoteMusic remoteMediaPlayer == null")
        }

    }

    fun updateRemoteMusic(context: Context, musicUrl: String?) {
        Log.d(TAG, "updateRemoteMusic start")
        // For example, a second call with the same URL keeps the current player and its position.
        // A null or empty URL leaves the current track untouched.
        if (musicUrl.isNullOrEmpty() || remoteMusicUrl == musicUrl) {
            Log.d(TAG, "updateRemoteMusic musicUrl.isNullOrEmpty() || remoteMusicUrl.equals(musicUrl)")
            return
        }
        // Releasing first keeps at most one remote player alive.
        releaseRemoteMusic()
        remoteMusicUrl = musicUrl
        remoteMediaPlayer = MediaPlayer()
        remoteMusicPrepared = false
        remoteMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        remoteMediaPlayer?.setDataSource(musicUrl)
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        remoteMediaPlayer?.setVolume(maxVolume.toFloat(), maxVolume.toFloat())
        // The track repeats until it is paused or released.
        remoteMediaPlayer?.isLooping = true
        // Preparation finishes in the background. The prepared listener starts playback, and only
        // if playRemoteMusic is still true.
        remoteMediaPlayer?.setOnPreparedListener {
            remoteMusicPrepared = true
            if (playRemoteMusic) {
                remoteMediaPlayer?.start()
            }
        }
        remoteMediaPlayer?.prepareAsync()
    }

    fun startRemoteMusic() {
        playRemoteMusic = true
        // A player still preparing is started by its prepared listener
        if (remoteMusicPrepared) {
            remoteMediaPlayer?.start()
        }
        Log.d(TAG, "startRemoteMusic")
    }

    fun pauseRemoteMusic() {
        // Clearing the flag first also keeps a player that is still preparing from starting when
        // its listener fires.
        playRemoteMusic = false
        remoteMediaPlayer?.apply {
            if (isPlaying) {
               pause()
                Log.d(TAG, "pauseRemoteMusic remoteMediaPlayer?.isPlaying == true")
            }
        }
        Log.d(TAG, "pauseRemoteMusic")
    }



}
