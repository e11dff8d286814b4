package com.meituan.metrics.util;

import java.util.Map;

/** Stand-in for the maker's metrics SDK: the extra values a network library attaches to a request. */
public class ExtraInfo {
    public Map<String, Object> values;
}
