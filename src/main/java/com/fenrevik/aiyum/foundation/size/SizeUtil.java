package com.fenrevik.aiyum.foundation.size;

/** Design pixels (750-wide baseline) to screen pixels, for the older views. */
public final class SizeUtil {
    private SizeUtil() {
    }

    public static int toPx(int value) {
        return SizeUtils.toPx(value);
    }
}
