/*
 * Routes sheet touches between an overlay target view and the drag listener, and drives a photo
 * picker's press-and-drag tracking. TouchRouter hit-tests the raw screen point against the
 * visible, intercepting target's on-screen rectangle. It sends a translated copy to the target,
 * and anything the target does not consume goes to the drag listener. PhotoPickerTouchListener
 * maps DOWN, MOVE, UP and CANCEL to activity calls and sets isTouching and the vertical offset.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.view.MotionEvent
import android.view.View
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity

/**
 * 面板触摸路由：手势开启时，优先把落在浮层目标视图范围内的事件转给该视图，
 * 未被消费的事件交给拖拽识别器。
 */
internal class TouchRouter(
    private val controller: PoiListSheet,
) : View.OnTouchListener {
    override fun onTouch(
        v: View?,
        event: MotionEvent?,
    ): Boolean {
        with(controller) {
            if (gestureEnabled) {
                val overlay = touchOverlay
                val touchEvent = event!!
                var overlayHandled = false
                if (overlay.interceptsTouches && overlay.targetView.visibility == View.VISIBLE) {
                    val location = IntArray(2)
                    overlay.targetView.getLocationOnScreen(location)
                    val rawX = touchEvent.rawX
                    val rawY = touchEvent.rawY
                    // The bounds are inclusive, so a point exactly on the right or bottom edge
                    // counts as inside.
                    val outside = rawX < location[0] ||
                        rawX > overlay.targetView.width + location[0] ||
                        rawY < location[1] ||
                        rawY > overlay.targetView.height + location[1]
                    if (!outside) {
                        // 换算成目标视图内的坐标后转发
                        val localEvent = MotionEvent.obtain(touchEvent)
                        // With the target at screen (100, 300), a raw point of (130, 340) becomes
                        // local (30, 40).
                        localEvent.setLocation(rawX - location[0], rawY - location[1])
                        overlayHandled = overlay.targetView.dispatchTouchEvent(localEvent)
                        localEvent.recycle()
                    }
                }
                if (overlayHandled) {
                    return true
                }
            }
            // Also reached when gestures are off, so the drag listener then receives every event
            // directly.
            return dragTouchListener.onTouch(v, event!!)
        }
    }
}

/**
 * 照片选择页的按压触摸监听：按下与移动时跟随手指更新，抬起或取消时复位。
 */
internal class PhotoPickerTouchListener(
    private val activity: PhotoPickerActivity,
) : View.OnTouchListener {
    override fun onTouch(
        v: View,
        event: MotionEvent,
    ): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            v.performClick()
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activity.isTouching = true
                activity.prepareTouchUpdate()
                val height = activity.touchTargetHeight
                // The offset is minus half the target height, so a height of 120 gives -60. While
                // the height is still 0, it falls back to minus 90dp.
                activity.setTouchOffset(-(if (height > 0) height / 2.0f else 90.dp.toFloat()))
                activity.handleTouchMove(event)
            }
            MotionEvent.ACTION_MOVE -> {
                activity.prepareTouchUpdate()
                activity.handleTouchMove(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activity.isTouching = false
                activity.setTouchOffset(0.0f)
                activity.onTouchReleased()
            }
            else -> return false
        }
        return true
    }
}
