/*
 * Pulses the header's main button by copying each animated value to both scale axes, so it grows
 * and shrinks evenly.
 */
package com.common.walker.modules.home

import android.animation.ValueAnimator
import android.widget.Button
import com.common.walker.R

class MainButtonAnimationListener constructor(private val adapter: HomeFragment.HomeAdapter) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // If the header view is null or lacks the button, the safe calls skip the update.
        adapter.headerView?.findViewById<Button>(R.id.mainButton)?.scaleX = animation.animatedValue as Float
        adapter.headerView?.findViewById<Button>(R.id.mainButton)?.scaleY = animation.animatedValue as Float
    }
}
