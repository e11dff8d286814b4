// a stand-in for the map engine's gesture detectors: a quick tap of two or more fingers that barely move
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class MultiTapDetector extends MultiFingerDetector<MultiTapDetector.MultiTapListener> {
    public float movementThreshold;
    public long timeoutMillis;
    public int maxPointers;
    public boolean moved;
    public float startX;
    public float startY;

    public interface MultiTapListener {
        /** State 2 is a completed multi-finger tap. */
        boolean onStateChanged(MultiTapDetector multiTapDetector, int multiFingerTapState);
    }

    public MultiTapDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager, 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                maxPointers = 1;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                maxPointers = Math.max(maxPointers, event.getPointerCount());
                focalPoint = focal(event);
                startX = focalPoint.x;
                startY = focalPoint.y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    focalPoint = focal(event);
                    if (Math.hypot(focalPoint.x - startX, focalPoint.y - startY) > movementThreshold) {
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = maxPointers >= 2 && !moved && timeDelta < timeoutMillis;
                maxPointers = 0;
                if (tap && listener != null && isBlockedByMultiFinger(4)) {
                    return listener.onStateChanged(this, 2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                maxPointers = 0;
                break;
            default:
                break;
        }
        return false;
    }
}
