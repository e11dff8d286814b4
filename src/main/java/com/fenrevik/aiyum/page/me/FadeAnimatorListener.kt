/*
 * Turns the view's fade off when its animation ends or is cancelled, then runs the optional
 * callback.
 */
package com.fenrevik.aiyum.page.me

import android.animation.Animator

class FadeAnimatorListener(
    private val view: GradientFadeTextView,
    private val onFinished: (() -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // With the flag off, the view's onDraw returns before drawing anything.
        view.fadeEnabled = false
        onFinished?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        view.fadeEnabled = false
        onFinished?.invoke()
    }
}
