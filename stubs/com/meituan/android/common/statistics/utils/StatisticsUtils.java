package com.meituan.android.common.statistics.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Stand-in for the statistics SDK's val_lab helpers: takes the "custom" part out of a val_lab; exposure statistics are not kept, so there is none to commit. */
public final class StatisticsUtils {
    private StatisticsUtils() {
    }

    /** Removes "custom" from the map and returns it as a new map; null when there is none. */
    public static Map<String, Object> stripCustomMap(Map<String, Object> valLab) {
        if (valLab == null) {
            return null;
        }
        Object custom = valLab.remove("custom");
        if (custom instanceof Map) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) custom).entrySet()) {
                if (e.getKey() != null) {
                    result.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            return result;
        }
        if (custom instanceof JSONObject) {
            Map<String, Object> result = new HashMap<>();
            JSONObject json = (JSONObject) custom;
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                result.put(key, json.opt(key));
            }
            return result;
        }
        return null;
    }

    public static void commitExposureStatisticInfo(String pageKey) {
    }
}
