/*
 * Singleton that, once given a sample config and a scheduler, sends payloads for a random share of
 * report calls through a ReportTask that runs after a delay. config, scheduler and activityMap are
 * public fields set from outside, and activityMap is read by IntentStateListener.
 */
package com.meituan.metrics;

import com.meituan.metrics.callback.ExpConfig;

import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class MetricsReporter {
    public static final MetricsReporter instance = new MetricsReporter();
    public ScheduledExecutorService scheduler;
    public SampleConfig config;
    public boolean enabled;

    public JSONObject activityMap;

    public interface ReportCallback {
        void beforeReport(JSONObject data);
    }

    public interface SampleConfig {
    }

    private MetricsReporter() {
    }

    public final void report(JSONObject payload, ReportCallback callback) {
        boolean should = false;
        // config must be an ExpConfig, and its maxSceneCount serves as a percent here: 30 reports
        // about 30 of 100 calls. A null config reports nothing.
        if (config != null && new Random().nextInt(100) < ((ExpConfig) config).maxSceneCount) {
            should = true;
        }
        if (should) {
            // scheduler must be set whenever config is, or this throws NullPointerException. The
            // task runs one second later, and the callback can still change the payload at that
            // point.
            scheduler.schedule(new ReportTask(callback, payload), 1, TimeUnit.SECONDS);
        }
    }
}
