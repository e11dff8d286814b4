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

    /** The debug switches of the config ("map_debug_info"), or null when it has none. */
    public static MapDebugInfo getMapDebugInfo(Context context) {
        JSONObject current = config;
        JSONObject info = current == null ? null : current.optJSONObject("map_debug_info");
        return info == null ? null : new MapDebugInfo(info.optInt("render_upload_level", 0));
    }

    /** Which renderer log severities are uploaded: one decimal digit each for error, warning, info and debug. */
    public static final class MapDebugInfo {
        private final int renderUploadLevel;

        public MapDebugInfo(int renderUploadLevel) {
            this.renderUploadLevel = renderUploadLevel;
        }

        public int getRenderUploadLevel() {
            return renderUploadLevel;
        }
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
