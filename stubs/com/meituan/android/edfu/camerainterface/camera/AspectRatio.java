/** Stand-in for the maker's camera SDK: a width-to-height ratio of the preview or picture. */
package com.meituan.android.edfu.camerainterface.camera;

public final class AspectRatio {
    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
