// a stand-in for the map engine: no renderer here; the native engine's gesture inputs (phase 0 begin, 1 move, 2 end)
package com.sankuai.meituan.mapsdk.mt.engine;

import com.sankuai.meituan.mapsdk.maps.model.PointD;

public interface INativeEngine {
    void emitDrag(float x, float y, int phase);

    void emitRotate(PointD[] points, double radians, double velocity, int phase);

    void emitPitch(double velocity, double pitch, int phase);

    void emitSingleFingerZoom(PointD start, PointD current, int phase);

    void emitPinch(double scale, double velocity, PointD[] focusPoints, int phase);

    void emitTwoFingerTap(int pointerCount, PointD[] points, int phase);

    void emitDoubleTap(float x, float y, int phase);

    void emitPan(double dx, double dy, double velocityX, double velocityY, int phase);

    void emitLongPress(float x, float y, int phase);

    void emitSingleTap(float x, float y, int phase);
}
