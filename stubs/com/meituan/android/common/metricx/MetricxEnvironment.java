// Stand-in for the metricx host environment: app facts come from the registered info provider; the city is the host app's to give.
package com.meituan.android.common.metricx;

public class MetricxEnvironment {

    public String getAppVersion() {
        return MetricxGlobals.provider.getVersionName();
    }

    public String getBuildVersion() {
        return MetricxGlobals.provider.getBuildTag();
    }

    public String getChannel() {
        return MetricxGlobals.provider.getChannel();
    }

    /** The APK hash the crash-capture config carries; null before it is set up. */
    public String getApkHash() {
        return MetricxGlobals.snareConfig == null ? null : MetricxGlobals.snareConfig.apkHash;
    }

    public String getUuid() {
        return MetricxGlobals.provider.getDeviceUuid();
    }

    /**
     * The SDK knows no city; a host that does overrides this. Null means unknown.
     */
    public String getCity() {
        return null;
    }
}
