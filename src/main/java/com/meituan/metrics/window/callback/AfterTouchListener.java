/*
 * Declares the callback that runs after an activity has finished dispatching a touch event, given
 * the activity and that event.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

public interface AfterTouchListener {
    /**
     * touch事件在activity中分发进行分发结束之后的回调。
     *
     * @param activity 当时分发event的activity
     * @param event    完成分发的event。
     */
    void afterTouch(@Nullable final Activity activity, MotionEvent event);
}
