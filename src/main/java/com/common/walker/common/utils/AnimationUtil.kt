package com.common.walker.common.utils

import android.view.View
import android.view.animation.AlphaAnimation

/**
 * Fades for views that appear and go. The visibility is set at once, so code that reads it sees
 * the new state while the fade is still running.
 */
object AnimationUtil {

    private const val FADE_DURATION = 300L

    /** Makes the view visible and fades it in. */
    fun fadeInAnim(view: View) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = FADE_DURATION
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    /** Fades the view out and leaves it invisible, keeping its place in the layout. */
    fun fadeOutAnim(view: View) {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = FADE_DURATION
        view.startAnimation(animation)
        view.visibility = View.INVISIBLE
    }
}
