package com.meituan.android.common.locate.fusionlocation.featues;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's locate SDK fusion feature cache: the latest GNSS status features, alone or merged with the Wi-Fi, pressure and motion features. */
public final class FeatureCache {
    private static final HashMap<String, Object> features = new HashMap<>();

    private FeatureCache() {
    }

    /** A copy of the latest GNSS status features. */
    public static synchronized HashMap<String, Object> getFeatures() {
        return new HashMap<>(features);
    }

    public static synchronized void putFeatures(Map<String, Object> values) {
        features.putAll(values);
    }

    /** Wi-Fi, pressure and motion features collected now, with the GNSS status features on top. */
    public static HashMap<String, Object> getCombinedFeatures() {
        HashMap<String, Object> combined = new HashMap<>(WifiFeature.collectWifi());
        combined.putAll(PressureFeature.collectPressure());
        combined.putAll(MotionFeatures.getFeatures());
        combined.putAll(getFeatures());
        return combined;
    }
}
