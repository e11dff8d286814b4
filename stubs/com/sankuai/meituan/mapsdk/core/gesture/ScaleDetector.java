// a stand-in for the map engine's gesture detectors: pinch (two fingers) scale with its factor and end velocity
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class ScaleDetector extends MultiFingerDetector<ScaleDetector.OnScaleListener> {
    public float spanSinceStartThreshold;
    public float scaleFactor = 1.0f;
    public float startSpan;
    public float previousSpan;
    public VelocityTracker velocityTracker;

    public interface OnScaleListener {
        boolean onScaleBegin(ScaleDetector scaleDetector);

        boolean onScale(ScaleDetector scaleDetector);

        void onScaleEnd(ScaleDetector scaleDetector, float velocityX, float velocityY);
    }

    public ScaleDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            startSpan = previousSpan = span(event);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            float span = span(event);
            focalPoint = focal(event);
            if (!active) {
                if (Math.abs(span - startSpan) >= Math.max(spanSinceStartThreshold, 1f)
                        && isBlockedByMultiFinger(1) && listener.onScaleBegin(this)) {
                    active = true;
                    previousSpan = span;
                }
                return active;
            }
            scaleFactor = previousSpan > 0 ? span / previousSpan : 1.0f;
            previousSpan = span;
            return listener != null && listener.onScale(this);
        } else if ((action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2)
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (active) {
                active = false;
                velocityTracker.computeCurrentVelocity(1000);
                if (listener != null) {
                    listener.onScaleEnd(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                }
            }
            scaleFactor = 1.0f;
            if (action != MotionEvent.ACTION_POINTER_UP) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        return false;
    }
}
