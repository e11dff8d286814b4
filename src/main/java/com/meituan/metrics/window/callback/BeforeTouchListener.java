/*
 * Extends the after-touch callback with a hook that runs before dispatch, so one object can
 * observe both sides of each touch event.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

@SuppressWarnings("WeakerAccess")
public interface BeforeTouchListener extends AfterTouchListener {
    /**
     * touch事件在activity中进行分发之前的回调。
     *
     * @param activity 当时分发event的activity
     * @param event    待分发的event。
     */
    void beforeTouch(@Nullable final Activity activity, MotionEvent event);
}
