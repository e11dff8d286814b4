/** Stand-in for the maker's face-liveness detection engine (native). This project has no such engine, so nothing is detected. */
package com.meituan.android.facedetection.algo;

public class FaceLivenessDet {
    /** Whether the native engine is loaded; never here. */
    public boolean isReady() {
        return false;
    }
}
