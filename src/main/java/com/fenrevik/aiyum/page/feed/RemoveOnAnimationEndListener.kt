package com.fenrevik.aiyum.page.feed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Takes [view] out of its parent when the animation it listens to ends, so a collapse animation
 * leaves nothing behind. A view that has no parent by then is left alone.
 */
class RemoveOnAnimationEndListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
