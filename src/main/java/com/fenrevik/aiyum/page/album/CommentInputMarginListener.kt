/*
 * Animates the comment input's bottom margin. On each frame, the animator's current Int value is
 * written into the given params, and they are assigned back to the input so it lays out again.
 */
package com.fenrevik.aiyum.page.album

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.FrameLayout

class CommentInputMarginListener(
    val layoutParams: ViewGroup.LayoutParams,
    val activity: AlbumActivity
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val a1 = layoutParams
        val b = activity
        val i = AlbumActivity.REQUEST_CODE
        val animatedValue = animator.animatedValue
        // The animator must produce Int values and the params must be FrameLayout.LayoutParams, or
        // a cast throws on the first frame.
        val intValue = animatedValue as Int
        (a1 as FrameLayout.LayoutParams).bottomMargin = intValue
        // Assigning the params again makes the view request a new layout, so the new margin takes
        // effect.
        b.commentInput.layoutParams = a1
    }
}
