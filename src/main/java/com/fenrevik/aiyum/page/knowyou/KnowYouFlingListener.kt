/*
 * Gesture listener for the dialog that claims every down event so later flings reach it. A fling
 * counts as vertical unless the X speed is greater than the Y speed.
 */
package com.fenrevik.aiyum.page.knowyou

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * 滑动页面手势
 */
class KnowYouFlingListener(private val owner: KnowYouDialog) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        val absVelX = abs(velocityX)
        val absVelY = abs(velocityY)
        if (absVelX > absVelY) return false

        // Negative Y velocity means upward. An upward fling at -30 is ignored, while one at -500
        // opens the panel.
        if (velocityY < -40f) {
            owner.showPreferencePanel()
            return true
        }
        return false
    }
}
