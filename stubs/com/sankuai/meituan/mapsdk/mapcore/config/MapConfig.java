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

    /** With "overlay_zoom_range_fix" on, overlays show at every zoom (0 to 20). */
    public static boolean isOverlayZoomRangeFixOn() {
        JSONObject current = config;
        return current != null && current.optBoolean("overlay_zoom_range_fix", false);
    }

    public static boolean isRemoveAbsFilterFixOn() {
        JSONObject current = config;
        return current != null && current.optBoolean("remove_abs_filter_fix", false);
    }

    /** Whether a destroyed surface is released without waiting on the GL thread ("surface_destroy_anr_fix"). */
    public static boolean isSurfaceDestroyAnrFixOn(String mapKey) {
        JSONObject current = config;
        return current != null && current.optBoolean("surface_destroy_anr_fix", false);
    }

    /** The camera move (dp) after which the logo and scale show again; 10 unless the config sets "camera_change_threshold". */
    public static double getCameraChangeThreshold(String mapKey) {
        JSONObject current = config;
        return current == null ? 10.0d : current.optDouble("camera_change_threshold", 10.0d);
    }

    public static String getMtLightLogoUrl() {
        return logoUrl("mt_light_logo_url");
    }

    public static String getMtDarkLogoUrl() {
        return logoUrl("mt_dark_logo_url");
    }

    public static String getMapboxLightLogoUrl() {
        return logoUrl("mapbox_light_logo_url");
    }

    public static String getHereLightLogoUrl() {
        return logoUrl("here_light_logo_url");
    }

    private static String logoUrl(String key) {
        JSONObject current = config;
        return current == null ? "" : current.optString(key, "");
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
