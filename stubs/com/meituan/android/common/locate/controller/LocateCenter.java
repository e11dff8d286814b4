package com.meituan.android.common.locate.controller;

import android.os.Bundle;
import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;

/** Stand-in for the maker's locate SDK center: holds the fusion payload and scores a point indoor (1) or outdoor (0) from its indoor type. */
public final class LocateCenter {
    private static final LocateCenter INSTANCE = new LocateCenter();

    /** A source the center reads a value from (the fusion manager's GPS stability result). */
    public interface LocateDataSource {
        int getConfigValue();
    }

    public volatile LocateDataSource fusionPayload;

    private LocateCenter() {
    }

    public static LocateCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The point's "indoortype" extra (0 means indoor, as DelayGpsLoader reads it) and its indoor
     * score: 1.0 indoor, 0.0 otherwise (also when the point carries no indoor type).
     */
    public Pair<Integer, Double> evaluateIndoor(MtLocation location) {
        Bundle extras = location.getExtras();
        int indoorType = extras == null ? -1 : extras.getInt("indoortype", -1);
        return new Pair<>(indoorType, indoorType == 0 ? 1.0 : 0.0);
    }
}
