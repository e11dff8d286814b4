/*
 * When the animation ends or is cancelled, completes the owner's progress view and makes its
 * refresh button clickable again; a normal end first fills the progress to 1f.
 */
package com.fenrevik.aiyum.page.home

import android.animation.Animator

class ProgressResetListener(private val owner: HomeFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        owner.progressView.setProgress(1f)
        owner.refreshButton.isClickable = true
        owner.progressView.complete()
    }
    override fun onAnimationCancel(animation: Animator) {
        owner.refreshButton.isClickable = true
        owner.progressView.complete()
    }
    override fun onAnimationRepeat(animation: Animator) {}
}
