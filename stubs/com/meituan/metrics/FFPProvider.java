package com.meituan.metrics;

import java.util.Map;

/** Stand-in for the maker's metrics SDK: told when a first-frame (ffp) window opens and when it is matched. */
public interface FFPProvider {
    void ffpStart(long timestamp);

    void ffpMatch(long startTime, long endTime, Map<String, Object> ffpInfo);
}
