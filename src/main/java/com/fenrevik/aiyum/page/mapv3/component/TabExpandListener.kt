/*
 * Completes a tab width animation. On a normal end it clears the bar's arrowAnimator, fixes the
 * tab's width at targetWidth, reapplies its content layout, then posts a layout request followed
 * by onComplete. On cancel it only clears arrowAnimator.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.widget.LinearLayout

internal class TabExpandListener(
    private val tabBar: SpoonTabBar,
    private val targetParams: LinearLayout.LayoutParams,
    private val targetWidth: Int,
    private val tabView: SpoonTabBar.SpoonTabView,
    private val onComplete: (() -> Unit)?
) : android.animation.AnimatorListenerAdapter() {
    /**
     * Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
     * animation from applying targetWidth.
     */
    private var cancelled = false

    override fun onAnimationEnd(animation: android.animation.Animator) {
        tabBar.arrowAnimator = null
        if (cancelled) return
        targetParams.width = targetWidth
        tabView.layoutParams = targetParams
        tabView.updateContentLayout()
        tabBar.postAfterLayout(tabView, onComplete)
    }

    override fun onAnimationCancel(animation: android.animation.Animator) {
        cancelled = true
        tabBar.arrowAnimator = null
    }
}
