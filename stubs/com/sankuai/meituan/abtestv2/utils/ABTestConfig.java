/**
 * Stand-in for the maker's A/B-test SDK: its switches, read from the "abtest_config" Horn config
 * (JSON with the same keys as the fields).
 */
package com.sankuai.meituan.abtestv2.utils;

import org.json.JSONObject;

public final class ABTestConfig {
    public static volatile boolean initialized;
    public static volatile boolean monitorEnabled;
    public static volatile boolean manualReportEnabled;
    public static volatile boolean uploadEnabled;
    public static volatile int lockRetryCount = 3;

    private ABTestConfig() {
    }

    public static void parseConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            monitorEnabled = json.optBoolean("monitorEnabled", monitorEnabled);
            manualReportEnabled = json.optBoolean("manualReportEnabled", manualReportEnabled);
            uploadEnabled = json.optBoolean("uploadEnabled", uploadEnabled);
            lockRetryCount = json.optInt("lockRetryCount", lockRetryCount);
        } catch (Exception e) {
            ABTestLogger.log("ABTestConfig", "parseConfig failed: " + e);
        }
    }
}
