package com.meituan.android.common.locate.fusionlocation.featues;

import java.util.HashMap;

/** Stand-in for the maker's locate SDK motion features: no motion detector is in the sources, so the motion state stays unknown (empty). */
public final class MotionFeatures {
    private MotionFeatures() {
    }

    public static HashMap<String, Object> getFeatures() {
        return new HashMap<>();
    }
}
