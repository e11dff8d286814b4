/*
 * Bundles the inputs of one traffic check (current stream record, record list, traffic record and
 * stats) with a fresh Result. A chain of TrafficHandler objects shares them, and the handler that
 * accepts leaves its trigger reason and amounts for reporting.
 */
package com.meituan.metrics.traffic.mtlive;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.NetworkTrafficStats;

import java.util.List;

public final class CheckContext<T extends TrafficRecord.StreamRecord> {
    //当次记录
    public T currentRecord;
    public List<T> records;
    public TrafficRecord trafficRecord;
    //流量状态
    public NetworkTrafficStats stats;
    public Result result;

    public CheckContext(T t, TrafficRecord trafficRecord, List<T> list, NetworkTrafficStats stats) {
        this.currentRecord = t;
        this.trafficRecord = trafficRecord;
        this.records = list;
        this.stats = stats;
        this.result = new Result();
    }

    /**
     * Not static, so each Result belongs to its enclosing CheckContext.
     */
    public final class Result {
        public long value;
        public long mobileTotal;
        //触发原因
        public String reasonType;
    }

}
