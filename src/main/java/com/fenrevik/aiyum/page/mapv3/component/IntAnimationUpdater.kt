/*
 * Forwards each integer frame value of a ValueAnimator to the owning sheet's applyAnimatedValue.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.animation.ValueAnimator

/** 把整型动画值转交给宿主面板的 ValueAnimator 更新监听器。 */
internal class IntAnimationUpdater(private val controller: PoiListSheet) :
    ValueAnimator.AnimatorUpdateListener {
    /** 接收动画值更新回调。 */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Requires an Int-valued animator, such as one made by ValueAnimator.ofInt.
        controller.applyAnimatedValue(animation.animatedValue as Int)
    }
}
