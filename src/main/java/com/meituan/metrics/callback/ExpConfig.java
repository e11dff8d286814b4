/*
 * Mutable sample configuration for background-exception tracking: both JSON parts start null and
 * the numeric fields start at zero.
 */
package com.meituan.metrics.callback;

import com.meituan.metrics.MetricsReporter;

import org.json.JSONObject;

public final class ExpConfig implements MetricsReporter.SampleConfig {
    public boolean enabled;
    public int maxSceneCount;
    public JSONObject extraConfig;
    public int durationMinutes;
    public JSONObject reportConfig;
    /**
     * onBackground uses this as the number of recent user actions to log, and uses 5 when it is 0.
     */
    public int sampleLevel;

    public ExpConfig() {
        this.extraConfig = null;
        this.reportConfig = null;
    }
}
