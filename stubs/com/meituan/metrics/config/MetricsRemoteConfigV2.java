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
        /** Response timeout in ms; 0 keeps the 3 s default. */
        public int timeout;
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

    /** Lag and ANR checks: the lag threshold (ms) and how many lag stacks a checker reports. */
    public boolean lagEnable;
    public boolean anrEnable;
    public volatile int lagThreshold;
    public volatile int maxReportCallstackTimes;
    /** Startup speed metering, and the FPS samplers (page, scroll, custom, scroll hitches). */
    public boolean appStartupEnable;
    public boolean fpsPageEnable;
    public boolean fpsScrollEnable;
    public boolean fpsCustomEnable;
    public boolean scrollHitchEnable;
    /** Memory and CPU sampling, and the processes (by name) whose own usage is sampled. */
    public boolean memoryEnable = true;
    public boolean cpuEnable = true;
    public List<String> processMemoryProcesses;
    public List<String> processCpuProcesses;
    /** The traffic monitors' master switch. */
    public boolean trafficEnable = true;

    public boolean isResponseEnable() {
        ResponseConfig config = responseConfig;
        return config != null && config.enable;
    }

    /** How long (ms) a response may take before it is reported as timed out. */
    public int getResponseTimeout() {
        ResponseConfig config = responseConfig;
        return config != null && config.timeout > 0 ? config.timeout : 3000;
    }

    public boolean isLagEnable() {
        return lagEnable;
    }

    public boolean isAnrEnable() {
        return anrEnable;
    }

    public boolean isAppStartupEnable() {
        return appStartupEnable;
    }

    public boolean isFpsPageEnable() {
        return fpsPageEnable;
    }

    public boolean isFpsScrollEnable() {
        return fpsScrollEnable;
    }

    public boolean isFpsCustomEnable() {
        return fpsCustomEnable;
    }

    public boolean isFpsCustomEnable(String key) {
        return fpsCustomEnable;
    }

    public boolean isScrollHitchEnable() {
        return scrollHitchEnable;
    }

    public boolean isMemoryEnable() {
        return memoryEnable;
    }

    public boolean isCpuEnable() {
        return cpuEnable;
    }

    /** Pages whose CPU or memory is sampled while the switch is on; empty samples every page. */
    public List<String> cpuPages;
    public List<String> memoryPages;

    public boolean isCpuEnable(String pageName) {
        return cpuEnable && (cpuPages == null || cpuPages.isEmpty() || cpuPages.contains(pageName));
    }

    public boolean isMemoryEnable(String pageName) {
        return memoryEnable && (memoryPages == null || memoryPages.isEmpty() || memoryPages.contains(pageName));
    }

    public boolean isProcessMemoryEnable(String processName) {
        List<String> names = processMemoryProcesses;
        return names != null && names.contains(processName);
    }

    public boolean isProcessCpuEnable(String processName) {
        List<String> names = processCpuProcesses;
        return names != null && names.contains(processName);
    }
}
