/** Stand-in for the maker's camera SDK: one preview frame (its bytes, size, stride, format and rotation) and whether its slot is free. */
package com.meituan.android.edfu.edfucamera.argorithm;

public class RawImage {
    public byte[] m_jDataObj;
    public int m_nImgWidth;
    public int m_nImgHeight;
    public int m_nStride;
    public int m_imageFormat;
    public int m_nOrientation;
    public boolean mMirror;
    public long mTimeStamp;
    /** False while the frame's bytes are still in use. */
    public volatile boolean readyToUse = true;

    public int imageWidth() {
        return m_nImgWidth;
    }

    public int imageHeight() {
        return m_nImgHeight;
    }

    /** Drops the bytes, so the slot can take a frame of another size. */
    public void destroyData() {
        m_jDataObj = null;
        m_nImgWidth = 0;
        m_nImgHeight = 0;
        m_nStride = 0;
    }
}
