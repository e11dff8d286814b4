package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the maker's locate SDK displacement config (its values come from the maker's config service, unreachable here): the defaults. */
public final class DisplacementRecognitionConfig {
    private static final DisplacementRecognitionConfig INSTANCE = new DisplacementRecognitionConfig();

    /** Businesses with their own compare mode (1 POI, 2 AOI) and plan, as parallel comma lists. */
    public String bizNames = "";
    public String modeConfigs = "2";
    public String planConfigs = "1";
    /** Distances (m) above which two fixes count as displaced, by POI and by AOI. */
    public int poiDistanceThreshold = 100;
    public int aoiDistanceThreshold = 100;
    public boolean comparePoi = true;
    public boolean compareAoi = true;
    /** Least POI score that counts as a confident POI. */
    public double poiScoreThreshold = 0.6;

    private DisplacementRecognitionConfig() {
    }

    public static DisplacementRecognitionConfig getInstance(Context context) {
        return INSTANCE;
    }

    /** Whether the business is one of bizNames (whole entries). */
    public boolean isBizEnabled(String bizName) {
        return !TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(bizNames)
                && ("," + bizNames + ",").contains("," + bizName + ",");
    }
}
