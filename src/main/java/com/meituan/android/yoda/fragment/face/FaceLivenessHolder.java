/*
 * Process-wide singleton holding one FaceLivenessDet, created eagerly when the class is first
 * initialised; the field is public and mutable, so all callers share the detector and any of them
 * may replace it.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.facedetection.algo.FaceLivenessDet;

public final class FaceLivenessHolder {
    public static final FaceLivenessHolder INSTANCE;

    static {
        FaceLivenessHolder faceLivenessHolder = new FaceLivenessHolder();
        INSTANCE = faceLivenessHolder;
        faceLivenessHolder.faceLivenessDet = new FaceLivenessDet();
    }

    public FaceLivenessDet faceLivenessDet;

    private FaceLivenessHolder() {
    }
}
