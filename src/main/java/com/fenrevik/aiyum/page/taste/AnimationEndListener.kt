/*
 * Half a second after the closing progress animation ends, posts a UI action on the loading
 * activity's main-thread handler.
 */
package com.fenrevik.aiyum.page.taste

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.fenrevik.aiyum.feature.dialog.UiActionRunnable

class AnimationEndListener(
    private val activity: TasteLoadingActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        activity.handler.postDelayed(UiActionRunnable(activity, 4), 500)
    }
}
