/*
 * Re-enables the owner's refresh button and completes its progress view when the animation ends or
 * is cancelled; only a normal end first sets progress to full (1f).
 */
package com.fenrevik.aiyum.page.home

import android.animation.Animator

class ClickableResetListener(private val owner: HomeFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        owner.refreshButton.isClickable = true
        owner.progressView.setProgress(1f)
        owner.progressView.complete()
    }
    override fun onAnimationCancel(animation: Animator) {
        owner.refreshButton.isClickable = true
        owner.progressView.complete()
    }
    override fun onAnimationRepeat(animation: Animator) {}
}
