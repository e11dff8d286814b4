/*
 * Animates a tab's width by copying each frame's value into shared layout params and reassigning
 * them to the tab.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.animation.ValueAnimator
import android.widget.LinearLayout

class WidthAnimatorListener(
    private val layoutParams: LinearLayout.LayoutParams,
    private val target: SpoonTabBar.SpoonTabView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Requires an Int animator such as ValueAnimator.ofInt, because any other type fails this
        // cast.
        val value = animator.animatedValue as Int
        layoutParams.width = value
        target.layoutParams = layoutParams
        target.updateContentLayout()
    }
}
