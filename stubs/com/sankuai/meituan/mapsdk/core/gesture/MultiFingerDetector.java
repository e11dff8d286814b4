// a stand-in for the map engine's gesture detectors: tracks the focal point and span of two or more fingers
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public abstract class MultiFingerDetector<L> extends PointerGroupDetector<L> {
    public float spanThreshold;
    public PointF focalPoint = new PointF();

    public MultiFingerDetector(Context context, AndroidGesturesManager manager, int gestureType) {
        super(context, manager, gestureType);
    }

    public int getPointerCount() {
        return currentEvent == null ? 0 : currentEvent.getPointerCount();
    }

    /** The mean position of the pointers still down (a lifted pointer is left out). */
    public static PointF focal(MotionEvent event) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                n++;
            }
        }
        return n == 0 ? new PointF() : new PointF(x / n, y / n);
    }

    /** The distance between the first two pointers, or 0 with fewer than two. */
    public static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
