/*
 * On each animation frame, copies the animated Int into the bottom margin of the given layout
 * params. It then reassigns those params to the activity's commentInput so that the new margin is
 * laid out.
 */
package com.fenrevik.aiyum.page.album

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.FrameLayout

internal class InputMarginUpdateListener(private val layoutParams: ViewGroup.LayoutParams, private val activity: AlbumActivity) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must be built with ofInt, or this cast fails.
        val marginValue = animation.getAnimatedValue() as Int
        (layoutParams as FrameLayout.LayoutParams).bottomMargin = marginValue
        activity.commentInput.setLayoutParams(layoutParams)
    }
}
