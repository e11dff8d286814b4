package com.meituan.metrics.speedmeter;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the metrics SDK: a speed meter anchored at a start time that records named steps. */
public final class SpeedMeter {
    public final int type;
    public final String key;
    public final long startTime;
    public volatile boolean disabled;
    public final Map<String, Long> steps = new LinkedHashMap<>();

    public SpeedMeter(int type, String key, long startTime) {
        this.type = type;
        this.key = key;
        this.startTime = startTime;
    }

    /** Records the time from the start to now under the step name, unless disabled. */
    public synchronized SpeedMeter recordStep(String step) {
        if (!disabled) {
            steps.put(step, SystemClock.elapsedRealtime() - startTime);
        }
        return this;
    }
}
