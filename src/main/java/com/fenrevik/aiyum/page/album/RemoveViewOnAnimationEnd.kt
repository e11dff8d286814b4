/*
 * Detaches the recommendation dialog view from its parent once its animation ends, if it still has
 * a ViewGroup parent.
 */
package com.fenrevik.aiyum.page.album

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

class RemoveViewOnAnimationEnd(val view: RecommendationEditDialog) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val viewParent = view.getParent()
        // A parent that is missing or is not a ViewGroup leaves the view where it is, without
        // throwing.
        val group = if (viewParent is ViewGroup) viewParent else null
        if (group != null) {
            group.removeView(view)
        }
    }
}
