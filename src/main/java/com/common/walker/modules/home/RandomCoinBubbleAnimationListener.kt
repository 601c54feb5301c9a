/*
 * Moves a coin bubble vertically by setting its translationY to each animated value, and does
 * nothing when the bubble is null.
 */
package com.common.walker.modules.home

import android.animation.ValueAnimator
import android.widget.TextView

class RandomCoinBubbleAnimationListener constructor(private val bubble: TextView?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        bubble?.translationY = animation.animatedValue as Float
    }
}
