// a stand-in for the map engine's gesture detectors: a two-finger vertical move that tilts (pitches) the map
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class MoveDetector extends MultiFingerDetector<MoveDetector.OnMoveListener> {
    public float pixelThreshold;
    public float shoveLimit;
    public float startY;
    public float lastY;

    public interface OnMoveListener {
        void onMoveBegin();

        boolean onPitch(float currDegree);

        void onMoveEnd(MoveDetector moveDetector);
    }

    public MoveDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager, 13);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            startY = lastY = focal(event).y;
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
            focalPoint = focal(event);
            if (!active) {
                boolean level = Math.abs(event.getY(1) - event.getY(0)) <= shoveLimit * context.getResources().getDisplayMetrics().density;
                if (level && Math.abs(focalPoint.y - startY) >= pixelThreshold && isBlockedByMultiFinger(13)) {
                    active = true;
                    lastY = focalPoint.y;
                    if (listener != null) {
                        listener.onMoveBegin();
                    }
                }
                return active;
            }
            // Dragging up by 1/10 of the view height tilts by 15 degrees, down tilts back.
            float height = context.getResources().getDisplayMetrics().heightPixels;
            float degree = (lastY - focalPoint.y) / Math.max(height, 1f) * 150f;
            lastY = focalPoint.y;
            return listener != null && listener.onPitch(degree);
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (active) {
                active = false;
                if (listener != null) {
                    listener.onMoveEnd(this);
                }
            }
        }
        return false;
    }
}
