package com.meituan.crashreporter;

/**
 * Stand-in for the crash reporter SDK's app-supplied config: the app subclasses it to name itself and
 * its user; values the app does not supply are empty, so readers fall back to their other sources.
 */
public abstract class CrashConfigBase {
    public boolean isCrashLoganEnabled() {
        return false;
    }

    public String getAppName() {
        return "";
    }

    public String getProcessName() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getDeviceUuid() {
        return "";
    }

    public String getUnionId() {
        return "";
    }

    public String getAccessKey() {
        return "";
    }
}
