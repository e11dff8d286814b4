/*
 * Turns each Int frame of a pin animation into a progress fraction clamped to 0–1. It passes that
 * fraction, the current value and the selected flag to the pin view.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import android.animation.ValueAnimator

/**
 * 图钉动画的值更新监听器。
 * 按起止值算出钳制到 [0,1] 的进度，并将当前值与进度一起交给图钉视图。
 */
internal class PinAnimationListener(
    /** 动画起始值。 */
    private val startValue: Int,
    /** 动画终点值。 */
    private val endValue: Int,
    /** 需要接收回调的图钉视图。 */
    private val pinView: PoiPinView,
    /** 传给图钉视图的选中态标记。 */
    private val selected: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    /** 底层每刷新一帧动画时回调。 */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Int
        // With start 10, end 30 and value 25, progress is 0.75.
        val progress = (animatedValue - startValue).toFloat() / (endValue - startValue).toFloat()
        pinView.applyAnimationProgress(animatedValue, selected, progress.coerceIn(0.0f, 1.0f))
    }
}
