/*
 * On each animation frame, copies the animated Float into the overlay's hole radius and requests a
 * redraw.
 */
package com.fenrevik.aiyum.page.mapv3

import android.animation.ValueAnimator

internal class HoleAnimatorUpdater(private val view: HoleOverlayView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue
        view.holeRadius = value as Float
        view.invalidate()
    }
}
