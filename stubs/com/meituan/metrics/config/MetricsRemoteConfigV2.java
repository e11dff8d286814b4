package com.meituan.metrics.config;

import java.util.List;

/**
 * Stand-in for the metrics SDK's remote config: the report limits (0 means no daily cap and no
 * per-page cap), the master switch, the response-time pages and what their events carry.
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
        /** Sampling rate reported with the measured pages' events. */
        public float sampleRate = 1f;
    }

    /** Response events carry the page's tech stack, bundle and nickname. */
    public boolean fluencyParamsEnable;
    /** Response events carry the touched view's info. */
    public boolean touchInfoEnable;
    /** Page nicknames whose response events carry the touched biz module. */
    public List<String> bizModulePages;
    /** Scroll events the view touch recorder keeps. */
    public int scrollCountLimit = 10;

    /** The sampling rate of a measured page, 0 for a page that is not measured. */
    public float getResponsePageSR(String pageName) {
        ResponseConfig config = responseConfig;
        return config != null && isResponseEnable(pageName) ? config.sampleRate : 0f;
    }

    public boolean enableFluencyParamsConfig() {
        return fluencyParamsEnable;
    }

    public int getScrollCountLimit() {
        return scrollCountLimit;
    }

    public boolean isResponseEnable(String pageName) {
        ResponseConfig config = responseConfig;
        if (config == null || !config.enable) {
            return false;
        }
        return config.pages == null || config.pages.isEmpty() || config.pages.contains(pageName);
    }
}
