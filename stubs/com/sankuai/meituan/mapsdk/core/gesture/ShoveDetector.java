// a stand-in for the map engine's gesture detectors: two fingers moving up or down together (shove)
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class ShoveDetector extends MultiFingerDetector<ShoveDetector.OnShoveListener> {
    public float pixelThreshold;
    public float shoveLimit;
    public float startY;

    public interface OnShoveListener {
        void onShoveBegin();

        void onShove();

        void onShoveEnd();
    }

    public ShoveDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager, 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            startY = focal(event).y;
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
            focalPoint = focal(event);
            // Both fingers must move the same way and stay roughly level.
            boolean level = Math.abs(event.getY(1) - event.getY(0)) <= shoveLimit * context.getResources().getDisplayMetrics().density;
            if (!active) {
                if (level && Math.abs(focalPoint.y - startY) >= pixelThreshold && isBlockedByMultiFinger(3)) {
                    active = true;
                    if (listener != null) {
                        listener.onShoveBegin();
                    }
                }
                return active;
            }
            if (listener != null) {
                listener.onShove();
            }
            return true;
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (active) {
                active = false;
                if (listener != null) {
                    listener.onShoveEnd();
                }
            }
        }
        return false;
    }
}
