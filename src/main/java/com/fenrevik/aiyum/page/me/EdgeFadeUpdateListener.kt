/*
 * Feeds each animation frame's value into the view's fade offset, moving its gradient band.
 */
package com.fenrevik.aiyum.page.me

import android.animation.ValueAnimator

class EdgeFadeUpdateListener(
    private val view: GradientFadeTextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Throws unless the animator produces floats.
        val value = animation.animatedValue as Float
        view.setFadeOffset(value)
    }
}
