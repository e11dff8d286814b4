/*
 * Mutable pixel sizes of a callout and its label, turned into screen bounds around a center point.
 */
package com.fenrevik.aiyum.page.map.component;

import android.graphics.Point;

import org.jetbrains.annotations.NotNull;

public final class CalloutFrame {
    public int width;
    public int top;
    public int labelWidth;
    public int bottom;

    public CalloutFrame() {
        // Mask 15 zeroes width and top, so all four fields of the no-arg frame start at zero.
        this(0, 0, 15);
    }

    /** Bits 1 and 2 of {@code defaultMask} reset {@code width} and {@code top} to zero. */
    public CalloutFrame(int width, int top, int defaultMask) {
        // labelWidth and bottom are always zero on this path; only width and top can survive the
        // mask.
        this((defaultMask & 1) != 0 ? 0 : width, (defaultMask & 2) != 0 ? 0 : top, 0, 0);
    }

    public CalloutFrame(
        int width,
        int top,
        int labelWidth,
        int bottom
    ) {
        this.width = width;
        this.top = top;
        this.labelWidth = labelWidth;
        this.bottom = bottom;
    }

    @NotNull
    public final ScreenRect layoutAround(@NotNull Point center) {
        // Halves use integer division, so an odd width loses a pixel: center (100, 200) with width
        // 40, top 30, labelWidth 61 and bottom 20 gives x 80..120, y 170..200 above the center and
        // x 70..130, y 200..220 below it.
        return new ScreenRect(
            center.y - this.top,
            center.y,
            center.x - (this.width / 2),
            center.x + (this.width / 2),
            center.y,
            center.y + this.bottom,
            center.x - (this.labelWidth / 2),
            center.x + (this.labelWidth / 2)
        );
    }
}
