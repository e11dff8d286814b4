package com.fenrevik.aiyum.page.home

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Swipe-up to close the welcome card. A vertical drag past the view's touch slop follows the
 * finger upwards; released more than a third of the card's height up it dismisses the view,
 * otherwise the card springs back. Taps below the slop are left to the card's click listener.
 */
class WelcomeFeedbackTouchListener(private val owner: WelcomeFeedbackView) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                owner.isTouching = false
                owner.touchStartX = event.rawX
                owner.touchStartY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - owner.touchStartY
                val dx = event.rawX - owner.touchStartX
                if (!owner.isTouching && -dy > owner.touchSlop && abs(dy) > abs(dx)) {
                    owner.isTouching = true
                }
                if (owner.isTouching) {
                    owner.translationY = minOf(0f, dy)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (owner.isTouching) {
                    owner.isTouching = false
                    if (-owner.translationY > v.height / 3f) {
                        owner.dismiss()
                    } else {
                        owner.animate().translationY(0f).setDuration(200).start()
                    }
                    return true
                }
            }
        }
        return owner.isTouching
    }
}
