/** Stand-in for the maker's risk-verification SDK: tells a swipe from a tap: a gesture records (is a swipe) once it moves past the touch slop. */
package com.meituan.android.yoda.model.behavior.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class GestureRecorder {
    private final int touchSlop;
    private float downX;
    private float downY;
    /** True once the current gesture is a swipe. */
    public boolean recording;

    public GestureRecorder(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void record(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                recording = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    recording = true;
                }
                break;
            default:
                break;
        }
    }
}
