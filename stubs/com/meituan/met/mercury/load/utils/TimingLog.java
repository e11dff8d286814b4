/** Stand-in for the maker's resource loader: a log line of named steps, each with the ms since the log began. */
package com.meituan.met.mercury.load.utils;

import android.os.SystemClock;

public final class TimingLog {
    private final long start = SystemClock.elapsedRealtime();
    private final StringBuilder text;

    public TimingLog(String tag) {
        text = new StringBuilder(tag);
    }

    public void add(String key, String value) {
        text.append(", ").append(key).append(": ").append(value)
                .append(" (+").append(SystemClock.elapsedRealtime() - start).append("ms)");
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
