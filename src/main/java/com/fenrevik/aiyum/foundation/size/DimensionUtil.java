package com.fenrevik.aiyum.foundation.size;

/** Design pixels (750-wide baseline) to screen pixels, as used by the POI pages. */
public final class DimensionUtil {
    private DimensionUtil() {
    }

    public static int toPx(int value) {
        return SizeUtils.toPx(value);
    }

    public static int px(int value) {
        return SizeUtils.toPx(value);
    }
}
