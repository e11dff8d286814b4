/*
 * Animator listener that runs its optional callback only when the animation ends; null does
 * nothing.
 */
package com.fenrevik.aiyum.page.knowyou

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener(private val onAnimationEnd: (() -> Unit)?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onAnimationEnd?.invoke()
    }
}
