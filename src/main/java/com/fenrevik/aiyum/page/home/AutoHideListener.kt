/*
 * Once the owner's animation ends, queues the owner's dismissal on its main handler five seconds
 * later, unless it is already dismissed or detached.
 */
package com.fenrevik.aiyum.page.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AutoHideListener(private val owner: WelcomeFeedbackView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!owner.isDismissed && owner.isAttachedToWindow) {
            // The runnable is stored on the owner, so the owner keeps a handle to the queued task.
            owner.pendingDismissTask = Runnable { owner.dismiss() }
            owner.mainHandler.postDelayed(owner.pendingDismissTask!!, 5000)
        }
    }
}
