/*
 * A base overlay that slides up over the activity's content view on top of a dimming backdrop.
 * show2 adds the backdrop and then the overlay, and animates both in from transparent while the
 * overlay rises 100 units, converted by SizeUtils.toPx. dismiss runs the same animations in
 * reverse and removes both views when the overlay's fade ends. The backdrop field links the two
 * methods. Subclasses can override onBackdropClick, onDismissed and getAnimationDuration.
 */
package com.fenrevik.aiyum.foundation.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.meituan.android.yoda.fragment.face.SwitchClickListener
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils

abstract class SlideOverlayView(context: Context) : FrameLayout(context) {
    companion object {
        const val defaultStyle = 0
    }

    protected var backdrop: View? = null

    open fun onBackdropClick() {
    }

    open fun onDismissed() {
    }

    open fun show2() {
        // Without an Activity context there is no content view, so nothing is shown.
        val rootView = getActivityRootView() ?: return

        val backdropView = View(context).apply {
            // -1 is MATCH_PARENT, so the backdrop covers the whole content area.
            layoutParams = LayoutParams(-1, -1)
            setBackgroundColor(ColorExtensions.toContextColors(context).maskColor)
            alpha = 0f
            setOnClickListener(SwitchClickListener(this@SlideOverlayView, 2))
        }
        backdrop = backdropView
        // The backdrop is added before the overlay, so the overlay draws above it in the
        // FrameLayout.
        rootView.addView(backdropView)

        val overlay = this
        overlay.layoutParams = LayoutParams(-1, -1)
        rootView.addView(overlay)

        // Start values are set before the animators run, so the overlay does not appear for a
        // frame in its final place.
        overlay.alpha = 0f
        overlay.translationY = SizeUtils.toPx(100).toFloat()

        ObjectAnimator.ofFloat(backdrop, "alpha", 0f, 1f).apply {
            duration = getAnimationDuration()
        }.start()

        ObjectAnimator.ofFloat(overlay, "alpha", 0f, 1f).apply {
            duration = getAnimationDuration()
        }.start()

        ObjectAnimator.ofFloat(
            overlay,
            "translationY",
            SizeUtils.toPx(100).toFloat(),
            0f
        ).apply {
            duration = getAnimationDuration()
        }.start()
    }

    private fun getActivityRootView(): ViewGroup? {
        val activity = context as? Activity ?: return null
        return activity.findViewById(android.R.id.content)
    }

    fun dismiss() {
        ObjectAnimator.ofFloat(backdrop, "alpha", 1f, 0f).apply {
            duration = getAnimationDuration()
        }.start()
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = getAnimationDuration()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removal waits until the fade ends, so the views stay visible while they
                    // animate out.
                    val parentView = parent as? ViewGroup ?: return
                    parentView.removeView(this@SlideOverlayView)
                    parentView.removeView(backdrop)
                    // Cleared so a later show2 creates a new backdrop, and so the removed view is
                    // not kept.
                    backdrop = null
                }
            })
        }.start()
        ObjectAnimator.ofFloat(
            this,
            "translationY",
            0f,
            SizeUtils.toPx(100).toFloat()
        ).apply {
            duration = getAnimationDuration()
        }.start()
        // Called right away, before the animations finish and the views are removed.
        onDismissed()
    }

    open fun getAnimationDuration(): Long = 200L
}
