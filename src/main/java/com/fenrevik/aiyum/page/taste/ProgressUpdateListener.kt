/*
 * Drives the loading screen's percentage label while the fake progress animation runs, until the
 * activity reports that the result arrived.
 */
package com.fenrevik.aiyum.page.taste

import android.animation.ValueAnimator
import kotlin.math.pow

class ProgressUpdateListener(
    private val activity: TasteLoadingActivity,
    private val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // After "done" is handled, the finishing animation owns the label, so this animator
        // cancels itself instead of overwriting it.
        if (activity.doneHandled) { animator.cancel(); return }
        val raw = animation.animatedValue as Float
        // Ease-out cubic, capped at 99% until the result arrives
        val eased = 1.0 - (1.0 - raw).pow(3.0)
        // Example: raw 0.5 gives eased 0.875, progressValue 86.625, and the label shows "86%".
        activity.progressValue = 99.0 * eased
        activity.progressLabel.text = "${activity.progressValue.toInt()}%"
    }
}
