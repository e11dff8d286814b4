/** Stand-in for the maker's A/B-test SDK: the strategies set on the device (used while the settings switcher is on). */
package com.sankuai.meituan.abtestv2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class ABTestLocalStore {
    public static final String PREFS_NAME = "abtestv2_local_strategies";

    private ABTestLocalStore() {
    }

    /** testKey to strategyKey, as stored; null without a context. */
    public static Map<String, String> load(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Map<String, String> strategies = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() != null) {
                strategies.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return strategies;
    }
}
