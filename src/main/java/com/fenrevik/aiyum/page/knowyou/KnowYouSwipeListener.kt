/*
 * Gesture listener that turns mostly horizontal flings into paging through the presenter's
 * delegate: leftward goes to next, rightward goes to previous.
 */
package com.fenrevik.aiyum.page.knowyou

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * 认识偏好卡片滑动监听器
 */
class KnowYouSwipeListener(private val owner: KnowYouPresenter) : GestureDetector.SimpleOnGestureListener() {
    
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }
    
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        val absVx = abs(velocityX)
        val absVy = abs(velocityY)
        // Ties count as horizontal. A horizontal fling is consumed even when delegate is null.
        if (absVx < absVy) return false
        
        if (velocityX < 0) {
            owner.delegate?.next()
        } else {
            owner.delegate?.previous()
        }
        return true
    }
}
