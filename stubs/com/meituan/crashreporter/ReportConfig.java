package com.meituan.crashreporter;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for the crash reporter SDK's report settings: the app name, user and process options a crash report carries, read from the app's config. */
public final class ReportConfig {
    public final Context context;
    public final CrashConfigBase config;
    public final String appName;

    public ReportConfig(Context context, CrashConfigBase config) {
        this.context = context;
        this.config = config;
        this.appName = config != null ? config.getAppName() : "";
    }

    public String getUserId() {
        return config != null ? config.getUserId() : "";
    }

    /** A fresh options object per report, seeded with the process name. */
    public JSONObject getOptions() {
        JSONObject options = new JSONObject();
        try {
            if (config != null) {
                options.put("processName", config.getProcessName());
            }
        } catch (Throwable ignored) {
        }
        return options;
    }
}
