/*
 * Callbacks through which MapGestureController delivers recognized map gestures; for the boolean
 * methods it calls, a true result stops the gesture from reaching later listeners.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.view.MotionEvent;

public interface GestureListener {
    void onDown(float x, float y);

    void onTouchEnd(MotionEvent motionEvent);

    void onGestureStart();

    void onTouchReset();

    boolean onPitch(double degree);

    boolean onDoubleTapDrag(float x, float y);

    boolean onFling(double velocityX, double velocityY);

    void onLongPress(MotionEvent motionEvent);

    boolean onMultiFingerTap(int x, int y, int type);

    boolean onRotate(double angle);

    /**
     * Live pinch steps pass duration 0, the fling zoom passes 400; anchored is true only for
     * one-pointer scaling.
     */
    boolean onScale(double zoomDelta, double focusX, double focusY, int duration, boolean anchored);

    boolean onScroll(double distanceX, double distanceY);

    boolean onShove(float x, float y);

    void onTap(float x, float y);

    boolean onSingleTapConfirmed(MotionEvent motionEvent);
}
