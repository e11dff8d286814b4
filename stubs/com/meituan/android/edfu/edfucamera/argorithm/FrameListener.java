/** Stand-in for the maker's camera SDK: gets each preview frame of a camera view, and is told when the view goes away. */
package com.meituan.android.edfu.edfucamera.argorithm;

public abstract class FrameListener {
    public abstract void onFrame(RawImage image);

    public abstract void onDestroy();
}
