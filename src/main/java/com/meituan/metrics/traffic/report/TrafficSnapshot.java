/*
 * Plain mutable holder for a TrafficRecord with key, tag, subTag and a priority that starts at
 * Integer.MAX_VALUE.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.traffic.TrafficRecord;

public final class TrafficSnapshot {

    public TrafficRecord record;
    public String key;
    public String tag;
    public String subTag;
    public int priority = Integer.MAX_VALUE;

}
