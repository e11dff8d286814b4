// Mercury loader's config: the report sample rate (percent) of each metric category (a category with no rate set reports every time), the metrics report switches and the businesses whose reports carry the caller's urgency (all off by default).
package com.meituan.met.mercury.load.core;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LoadConfig {
    public static final ConcurrentHashMap<String, Double> sampleRates = new ConcurrentHashMap<>();

    public static volatile boolean enableMetricsListener;
    /** Whether downloads go through the loader's downloader (else the task downloads and checks the file itself). */
    public static volatile boolean useDownloader;
    public static volatile boolean enableMetricsReport;
    public static volatile boolean enableLoadPhaseData;
    public static volatile boolean enableExtraReportParams;
    public static final Set<String> urgencyBusinesses = ConcurrentHashMap.newKeySet();

    public static boolean isUrgencyEnabled(String business) {
        return business != null && urgencyBusinesses.contains(business);
    }

    public static double getSampleRate(String category) {
        Double rate = category == null ? null : sampleRates.get(category);
        return rate == null ? 100 : rate;
    }
}
