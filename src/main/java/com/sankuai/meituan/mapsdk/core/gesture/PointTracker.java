/*
 * Pairs a fixed anchor coordinate, set once in the constructor, with mutable offset and velocity
 * components updated elsewhere.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

public final class PointTracker {


    public float velocityX;


    public float velocityY;


    public final float anchorX;


    public final float anchorY;

    public float offsetX;


    public float offsetY;

    public PointTracker(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
