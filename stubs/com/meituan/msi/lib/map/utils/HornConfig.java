/** Stand-in for the maker's JS bridge map component: its remote settings (Horn key "msi_map_config"): the cached copy first, then updates as they come. */
package com.meituan.msi.lib.map.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

import org.json.JSONException;
import org.json.JSONObject;

public final class HornConfig {
    public static final String KEY = "msi_map_config";
    /** The latest settings; empty until some arrive. */
    public static volatile JSONObject config = new JSONObject();

    private HornConfig() {
    }

    public static void loadCachedConfig() {
        apply(Horn.accessCache(KEY));
    }

    public static void register() {
        Horn.register(KEY, (enable, result) -> {
            if (enable) {
                apply(result);
            }
        });
    }

    static void apply(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            MapLogger.log(5, "[Msi-Map] bad horn config: " + e.getMessage());
        }
    }
}
