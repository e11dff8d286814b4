package com.sankuai.meituan.retrofit2.ext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's retrofit: the times (ms) and extras of one call. */
public class RequestTimingInfo {
    public long startTime;
    public long headerTime;
    public long endTime;
    public String from;
    public List<String> colorTags;
    private final Map<String, Object> extras = new ConcurrentHashMap<>();

    public Map<String, Object> getExtras() {
        return extras;
    }
}
