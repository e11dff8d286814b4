/*
 * Finishes a reveal on the RevealTextView: a normal end shows it fully and redraws, while a cancel
 * only stops revealing. onEnd runs once either way, because canceled suppresses the end callback
 * that follows a cancel.
 */
package com.fenrevik.aiyum.component

import android.animation.Animator

class RevealAnimatorListener(
    private val view: RevealTextView,
    private val onEnd: (() -> Unit)?
) : Animator.AnimatorListener {
    private var canceled = false
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        if (canceled) {
            canceled = false
            return
        }
        view.revealing = false
        view.revealFraction = 1f
        view.invalidate()
        onEnd?.invoke()
    }
    override fun onAnimationCancel(animation: Animator) {
        canceled = true
        view.revealing = false
        onEnd?.invoke()
    }
    override fun onAnimationRepeat(animation: Animator) {}
}
