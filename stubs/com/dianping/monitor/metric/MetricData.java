package com.dianping.monitor.metric;

import java.util.List;
import java.util.Map;

/** Stand-in for the maker's monitor SDK: one metric row (tags, values, time in seconds). */
public final class MetricData {
    public String appId;
    public String unionId;
    public Map<String, String> tags;
    public Map<String, List<Float>> values;
    public long timestamp;
    public String extraInfo;
}
