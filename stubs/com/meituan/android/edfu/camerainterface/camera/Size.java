/** Stand-in for the maker's camera SDK: a size in pixels. */
package com.meituan.android.edfu.camerainterface.camera;

public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
