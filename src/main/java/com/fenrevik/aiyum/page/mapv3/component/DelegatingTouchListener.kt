/*
 * Hands panel touches to the sheet's drag listener only when gestures are on and the sheet
 * declines to intercept them.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.view.MotionEvent
import android.view.View

/** 手势开启且事件未被面板自身拦截时，交给拖拽识别器处理。 */
internal class DelegatingTouchListener(
    private val owner: PoiListSheet,
) : View.OnTouchListener {
    override fun onTouch(
        v: View?,
        event: MotionEvent?,
    ): Boolean {
        // The checks run in order: interception is asked only when gestures are on, and the drag
        // listener only after that.
        return owner.gestureEnabled &&
            !owner.interceptTouch(v!!, event!!) &&
            owner.dragTouchListener.onTouch(v, event)
    }
}
