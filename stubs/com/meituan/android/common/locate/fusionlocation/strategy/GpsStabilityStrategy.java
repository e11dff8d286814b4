package com.meituan.android.common.locate.fusionlocation.strategy;

import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.utils.RingBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's locate SDK GPS stability strategy (driving/walking detection). Its
 * model and thresholds are in no source, so it records the window it was given and reports no
 * stability result (-1): GPS points then go through the filter's own rules.
 */
public final class GpsStabilityStrategy {
    private GpsStabilityStrategy() {
    }

    public static int evaluate(RingBuffer<Pair<Long, MtLocation>> window, JSONObject tracker) throws JSONException {
        tracker.put("gpsStabilityWindow", window.size());
        return -1;
    }
}
