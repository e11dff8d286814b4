/*
 * Runnable that turns pending request records into one interval statistic for key. Under the
 * cache's lock it first flushes intervals that expired by endTime, then stops if the key is
 * sampled out. Otherwise it builds a ColorIntervalStat from the matching records and appends it to
 * colorIntervals.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 在缓存锁内收集时间区间内的请求记录，生成统计并加入缓存。
 */
public final class NetReportTask implements Runnable {
    public final NetReportCache cache;
    public final String key;
    public final long startTime;
    public final long endTime;
    public final Map params;

    public NetReportTask(NetReportCache cache, String key, long startTime, long endTime, Map params) {
        this.cache = cache;
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
        this.params = params;
    }

    @Override
    public final void run() {
        // Holding the cache monitor keeps the flush, the scan and the add consistent with other
        // code that locks the same cache.
        synchronized (cache) {
            cache.flushExpiredIntervals(endTime);
            if (NetReportCache.isSampledOut(key)) {
                return;
            }

            NetReportCache.ColorIntervalStat stat = new NetReportCache.ColorIntervalStat(
                    key, startTime, endTime, params, cache.lastEvictedTime, cache.lastEvictedReason);

            // The inclusive tailMap drops buckets keyed below startTime; the upper bound is
            // checked per record.
            Collection<List<AbsNetReportProvider.NetReportRecord>> values =
                    cache.pendingByTime.tailMap(startTime, true).values();
            for (List<AbsNetReportProvider.NetReportRecord> bucket : values) {
                for (AbsNetReportProvider.NetReportRecord record : bucket) {
                    Object t = record.fields.get("request_start_time");
                    // Records without a Long start time are skipped. With endTime 1000, a record
                    // starting at 1200 is skipped.
                    if (!(t instanceof Long) || ((Long) t) > endTime) {
                        continue;
                    }
                    stat.accumulate(record);
                }
            }
            cache.colorIntervals.add(stat);
        }
    }
}
