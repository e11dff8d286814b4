package com.fenrevik.aiyum.page.map.component;

/**
 * Screen area of a callout laid out around a point: the callout part above the point and the
 * label part below it, as top, bottom, left and right edges in pixels.
 */
public final class ScreenRect {
    public final int calloutTop;
    public final int calloutBottom;
    public final int calloutLeft;
    public final int calloutRight;
    public final int labelTop;
    public final int labelBottom;
    public final int labelLeft;
    public final int labelRight;

    public ScreenRect(int calloutTop, int calloutBottom, int calloutLeft, int calloutRight,
                      int labelTop, int labelBottom, int labelLeft, int labelRight) {
        this.calloutTop = calloutTop;
        this.calloutBottom = calloutBottom;
        this.calloutLeft = calloutLeft;
        this.calloutRight = calloutRight;
        this.labelTop = labelTop;
        this.labelBottom = labelBottom;
        this.labelLeft = labelLeft;
        this.labelRight = labelRight;
    }

    /** Bounds of both parts together, as the pin overlap check measures a pin. */
    public int getTop() {
        return Math.min(calloutTop, labelTop);
    }

    public int getBottom() {
        return Math.max(calloutBottom, labelBottom);
    }

    public int getLeft() {
        return Math.min(calloutLeft, labelLeft);
    }

    public int getRight() {
        return Math.max(calloutRight, labelRight);
    }

    /** The callout part, which holds the pin's icon. */
    public int getIconTop() {
        return calloutTop;
    }

    public int getIconBottom() {
        return calloutBottom;
    }

    public int getIconLeft() {
        return calloutLeft;
    }

    public int getIconRight() {
        return calloutRight;
    }

    /** True when any part of this area overlaps any part of [other]; empty parts overlap nothing. */
    public boolean intersects(ScreenRect other) {
        return overlaps(calloutLeft, calloutTop, calloutRight, calloutBottom, other.calloutLeft, other.calloutTop, other.calloutRight, other.calloutBottom)
            || overlaps(calloutLeft, calloutTop, calloutRight, calloutBottom, other.labelLeft, other.labelTop, other.labelRight, other.labelBottom)
            || overlaps(labelLeft, labelTop, labelRight, labelBottom, other.calloutLeft, other.calloutTop, other.calloutRight, other.calloutBottom)
            || overlaps(labelLeft, labelTop, labelRight, labelBottom, other.labelLeft, other.labelTop, other.labelRight, other.labelBottom);
    }

    private static boolean overlaps(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
        if (l1 >= r1 || t1 >= b1 || l2 >= r2 || t2 >= b2) {
            return false;
        }
        return l1 < r2 && l2 < r1 && t1 < b2 && t2 < b1;
    }
}
