// a stand-in for the map engine's gesture detectors: two-finger rotation, started past an angle threshold
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateDetector extends MultiFingerDetector<RotateDetector.OnRotateListener> {
    public float angleThreshold;
    public float previousAngle;
    public float angleSinceStart;

    public interface OnRotateListener {
        boolean onRotateBegin(RotateDetector rotateDetector, float angle);

        boolean onRotate(RotateDetector rotateDetector, float angle);

        void onRotateEnd(RotateDetector rotateDetector);
    }

    public RotateDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager, 2);
    }

    public static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            previousAngle = angle(event);
            angleSinceStart = 0;
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            float angle = angle(event);
            float delta = angle - previousAngle;
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            previousAngle = angle;
            focalPoint = focal(event);
            if (!active) {
                angleSinceStart += delta;
                if (Math.abs(angleSinceStart) >= angleThreshold && isBlockedByMultiFinger(2)
                        && listener.onRotateBegin(this, angleSinceStart)) {
                    active = true;
                }
                return active;
            }
            return listener != null && listener.onRotate(this, delta);
        } else if ((action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2)
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (active) {
                active = false;
                if (listener != null) {
                    listener.onRotateEnd(this);
                }
            }
        }
        return false;
    }
}
