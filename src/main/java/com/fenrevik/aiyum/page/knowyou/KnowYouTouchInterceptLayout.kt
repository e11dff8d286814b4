/*
 * Column layout that feeds every touch event to the dialog's gesture detector before normal
 * dispatch, ignoring the detector's result.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import android.view.MotionEvent
import com.fenrevik.aiyum.extension.FlexColumnLayout

/**
 * 事件拦截容器
 */
class KnowYouTouchInterceptLayout(
    myContext: Context,
    private val outerDialog: KnowYouDialog
) : FlexColumnLayout(myContext) {
    
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        outerDialog.gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
