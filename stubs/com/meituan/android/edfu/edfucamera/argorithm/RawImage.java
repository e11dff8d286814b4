/** Stand-in for the maker's camera SDK: one preview frame (NV21 bytes with its size and rotation). */
package com.meituan.android.edfu.edfucamera.argorithm;

public class RawImage {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;

    public RawImage(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
