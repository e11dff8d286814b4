// a stand-in for the native map renderer's bridge: no renderer here; only the plain matrix helper it offers
package com.meituan.mtmap.rendersdk;

import android.opengl.Matrix;

public final class NativeMap {
    private NativeMap() {
    }

    /**
     * The 4x4 column-major model matrix of a screen image: scaled and rotated (degrees, x then y
     * then z) about the pivot, then moved by the translation.
     */
    public static float[] getMatrix(float[] translation, float[] pivot, float[] scale, float[] rotation) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, translation[0] + pivot[0], translation[1] + pivot[1], translation[2] + pivot[2]);
        Matrix.rotateM(m, 0, rotation[0], 1, 0, 0);
        Matrix.rotateM(m, 0, rotation[1], 0, 1, 0);
        Matrix.rotateM(m, 0, rotation[2], 0, 0, 1);
        Matrix.scaleM(m, 0, scale[0], scale[1], scale[2]);
        Matrix.translateM(m, 0, -pivot[0], -pivot[1], -pivot[2]);
        return m;
    }
}
