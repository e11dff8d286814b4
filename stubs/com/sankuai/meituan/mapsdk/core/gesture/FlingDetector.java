// a stand-in for the map engine's gesture detectors: measures a one-finger fling's velocity (no listener is set)
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class FlingDetector extends GestureHandler<FlingDetector.OnFlingListener> {
    public VelocityTracker velocityTracker;

    public interface OnFlingListener {
        boolean onFling(float velocityX, float velocityY);
    }

    public FlingDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean handled = false;
            if (action == MotionEvent.ACTION_UP && listener != null) {
                velocityTracker.computeCurrentVelocity(1000);
                handled = listener.onFling(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            }
            velocityTracker.recycle();
            velocityTracker = null;
            return handled;
        }
        return false;
    }
}
