package com.meituan.metrics.config;

import java.util.List;

/**
 * Stand-in for the metrics SDK's remote config: the report limits (0 means no daily cap and no
 * per-page cap), the master switch and the response-time pages.
 */
public final class MetricsRemoteConfigV2 {
    public volatile int dayLimit;
    public volatile int dayLimitPerPage;
    /** Master switch of the metrics monitors. */
    public boolean enable;
    public ResponseConfig responseConfig;

    public static final class ResponseConfig {
        public boolean enable;
        /** Pages whose response time is measured; empty measures every page. */
        public List<String> pages;
    }

    /** The CPU and memory samplers' switches. */
    public SampleConfig cpuConfig;
    public SampleConfig memoryConfig;

    public static final class SampleConfig {
        public boolean enable;
        /** Pages that are sampled; empty samples every page. */
        public List<String> pages;
        /** Processes whose whole-process figure is sampled. */
        public List<String> processes;
    }

    public boolean isCpuEnable(String pageName) {
        return isPageSampled(cpuConfig, pageName);
    }

    public boolean isMemoryEnable(String pageName) {
        return isPageSampled(memoryConfig, pageName);
    }

    private static boolean isPageSampled(SampleConfig config, String pageName) {
        if (config == null || !config.enable) {
            return false;
        }
        return config.pages == null || config.pages.isEmpty() || config.pages.contains(pageName);
    }

    public boolean isResponseEnable(String pageName) {
        ResponseConfig config = responseConfig;
        if (config == null || !config.enable) {
            return false;
        }
        return config.pages == null || config.pages.isEmpty() || config.pages.contains(pageName);
    }
}
