/*
 * Lazily reads the business traffic-limit config from Horn's cache and keeps its passport request
 * section in a static, volatile cache.
 */
package com.meituan.passport.interceptor;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

import java.util.ArrayList;

public final class TrafficLimitConfig {
    public static ArrayList<String> trafficTags;
    public static volatile String limitConfigJson;
    public static int requestCount;
    public static volatile JsonObject cachedLimit;

    private TrafficLimitConfig() {
    }


    /**
     * 获取限流策略
     */
    public static JsonObject getTrafficLimit() {
        // Once a limit object is cached, every later call returns it without reading Horn again.
        if (cachedLimit != null) {
            return cachedLimit;
        }
        // The literal string "null" counts as empty, so the cache is re-read from Horn.
        if (TextUtils.isEmpty(limitConfigJson) || TextUtils.equals(limitConfigJson, "null")) {
            limitConfigJson = Horn.accessCache("meituan_platform_business_traffic_limit");
        }
        // cachedLimit is still null at this point, so an empty config yields null.
        if (TextUtils.isEmpty(limitConfigJson)) {
            return cachedLimit;
        }
        JsonObject limitObject = null;
        try {
            limitObject = new JsonParser().parse(limitConfigJson).getAsJsonObject();
        } catch (Exception e) {
            // do nothing
        }
        // Unparsable or non-object JSON returns null and caches nothing, so the next call parses
        // again.
        if (limitObject == null) {
            return null;
        }
        // Without the passport key, or when its value is not an object, cachedLimit stays null.
        if (limitObject.get("passport_requests_traffic_limit") != null) {
            try {
                cachedLimit = limitObject.get("passport_requests_traffic_limit").getAsJsonObject();
            } catch (Exception e) {
                // do nothing
            }
        }
        return cachedLimit;
    }
}
