/*
 * Holds two shared float-pair constants, a unit scale and an offset; its constructor throws, so it
 * cannot be instantiated.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

public final class AnnotationHelper {
    public static final float[] UNIT_SCALE = new float[]{1.0F, 1.0F};
    public static final float[] UNIT_OFFSET = new float[]{1.0F, 0.0F};

    public AnnotationHelper() {
        throw new UnsupportedOperationException("AnnotationHelper classes should not be constructed.");
    }

}
