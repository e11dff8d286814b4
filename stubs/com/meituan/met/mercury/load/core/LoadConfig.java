// Mercury loader's config: the report sample rate (percent) of each metric category; a category with no rate set reports every time.
package com.meituan.met.mercury.load.core;

import java.util.concurrent.ConcurrentHashMap;

public final class LoadConfig {
    public static final ConcurrentHashMap<String, Double> sampleRates = new ConcurrentHashMap<>();

    public static double getSampleRate(String category) {
        Double rate = category == null ? null : sampleRates.get(category);
        return rate == null ? 100 : rate;
    }
}
