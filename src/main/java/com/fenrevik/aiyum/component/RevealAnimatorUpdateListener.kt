/*
 * Feeds each animated Float into revealFraction, which clamps it and redraws while revealing.
 */
package com.fenrevik.aiyum.component

import android.animation.ValueAnimator

class RevealAnimatorUpdateListener(private val owner: RevealTextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        owner.revealFraction = animation.animatedValue as Float
    }
}
