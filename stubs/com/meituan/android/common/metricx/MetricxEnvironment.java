// Stand-in for the metricx host environment: app facts come from the registered info provider; the city is the host app's to give.
package com.meituan.android.common.metricx;

public class MetricxEnvironment {

    public String getAppVersion() {
        return MetricxGlobals.provider.getVersionName();
    }

    public String getBuildVersion() {
        return MetricxGlobals.provider.getBuildTag();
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
