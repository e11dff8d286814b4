/*
 * Passes each frame's animated value, cast to Float, to target.updateValue.
 */
package com.fenrevik.aiyum.page.poi

import android.animation.ValueAnimator

class ValueUpdateListener(
    private val target: PoiAnimationTarget
) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        target.updateValue(value)
    }
}
