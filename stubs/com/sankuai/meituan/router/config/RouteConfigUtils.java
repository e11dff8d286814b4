/** Stand-in for the router SDK's config settings: the router's remote (Horn) settings: URI matching switch, report sample rate and A/B value. */
package com.sankuai.meituan.router.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

import org.json.JSONObject;

public final class RouteConfigUtils {
    /** Horn key of the router's settings, a JSON object {enable, sampleRate, ab}. */
    public static final String HORN_KEY = "mt_router_config";

    /** Set from the router's remote settings; on by default. */
    public static volatile boolean enabled = true;
    public static volatile Context appContext;
    /** Share of config lookups reported; above 1 reports all. */
    public static volatile double sampleRate = 0.05;
    public static volatile String abValue = "";
    public static volatile boolean hornEnableRouter = true;

    private RouteConfigUtils() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Reads the settings from Horn's stored content; values stay as they are when there is none. */
    public static void refreshSettings() {
        try {
            String content = Horn.accessCache(HORN_KEY);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            JSONObject settings = new JSONObject(content);
            hornEnableRouter = settings.optBoolean("enable", hornEnableRouter);
            enabled = hornEnableRouter;
            sampleRate = settings.optDouble("sampleRate", sampleRate);
            abValue = settings.optString("ab", abValue);
        } catch (Exception ignored) {
        }
    }
}
