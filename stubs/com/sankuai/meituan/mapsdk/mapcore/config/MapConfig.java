/** Stand-in for the maker's map SDK remote config: the engine's switches, read from the Horn config "mtmap_android_config". */
package com.sankuai.meituan.mapsdk.mapcore.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class MapConfig {
    private static final String HORN_KEY = "mtmap_android_config";
    private static volatile JSONObject config;

    private MapConfig() {
    }

    /** Loads the cached config, then follows its updates. */
    public static void initHornConfig(Context context) {
        apply(Horn.accessCache(HORN_KEY));
        Horn.register(HORN_KEY, new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                if (success) {
                    apply(result);
                }
            }
        });
    }

    public static boolean isRemoveAbsFilterFixOn() {
        JSONObject current = config;
        return current != null && current.optBoolean("remove_abs_filter_fix", false);
    }

    private static void apply(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            config = new JSONObject(json);
        } catch (Exception e) {
            // a malformed config leaves the previous one in force
        }
    }
}
