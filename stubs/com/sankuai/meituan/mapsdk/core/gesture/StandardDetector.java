// a stand-in for the map engine's gesture detectors: taps, scrolls, flings and long presses over Android's GestureDetector
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class StandardDetector extends GestureHandler<StandardDetector.StandardListener> {
    /** Set while a one-finger scale runs; scrolls are not reported then. Cleared when the finger lifts. */
    public static boolean scaleInProgress;
    public final GestureDetector gestureDetector;

    public interface StandardListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    }

    public StandardDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
        StandardListener forward = new StandardListener() {
            public boolean onDown(MotionEvent e) {
                return listener != null && listener.onDown(e);
            }

            public void onShowPress(MotionEvent e) {
                if (listener != null) {
                    listener.onShowPress(e);
                }
            }

            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(e);
            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return listener != null && !scaleInProgress && isBlockedByMultiFinger(0) && listener.onScroll(e1, e2, dx, dy);
            }

            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(e);
                }
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return listener != null && listener.onFling(e1, e2, vx, vy);
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTapConfirmed(e);
            }

            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap(e);
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return listener != null && listener.onDoubleTapEvent(e);
            }
        };
        gestureDetector = new GestureDetector(context, forward);
        gestureDetector.setOnDoubleTapListener(forward);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scaleInProgress = false;
        }
        return handled;
    }
}
