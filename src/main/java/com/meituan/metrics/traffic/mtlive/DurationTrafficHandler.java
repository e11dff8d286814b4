/*
 * Chain handler that fires once the summed duration of all stream records reaches a threshold. It
 * adds up the durations and mobile byte counts of the records in the CheckContext. On success it
 * writes the reason "DURATION_NETSTAT" into the context result, which TrafficHandler.report then
 * sends.
 */
package com.meituan.metrics.traffic.mtlive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.kitefly.LogManager;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.NetworkTrafficStats;

import java.util.List;

public final class DurationTrafficHandler extends TrafficHandler {
    public long durationThreshold;
    public long bytesThreshold;

    public DurationTrafficHandler(long durThresh) {
        this.durationThreshold = durThresh;
        // With a zero byte threshold, only the duration decides whenever the byte sum is
        // non-negative.
        this.bytesThreshold = 0;
    }

    @Override
    public final boolean accept(@NonNull CheckContext context) {
        TrafficRecord trafficRecord = context.trafficRecord;
        NetworkTrafficStats flowSnapshot = context.stats;
        TrafficRecord.StreamRecord currentRecord = context.currentRecord;
        List<TrafficRecord.StreamRecord> records = context.records;

        Context c = MetricsManager.getInstance().context;
        // Missing input, or no app context from MetricsManager, means rejection, so
        // TrafficHandler.report moves on to the next handler.
        if (trafficRecord == null || currentRecord == null || records == null || flowSnapshot == null || c == null) {
            if (LogManager.debug) {
            }
            return false;
        }

        long totalDuration = 0;
        long totalBytes = 0;

        for (TrafficRecord.StreamRecord item : records) {
            if (item == null) {
                continue;
            }
            totalDuration += item.duration;
            totalBytes += item.mobileBackgroundTotal + item.mobileSumTotal;
        }
        // Example: durations 30000 and 40000 sum to 70000, which passes a threshold of 60000. Null
        // records are skipped and add nothing.
        if (totalDuration < durationThreshold || totalBytes < bytesThreshold) {
            return false;
        }
        CheckContext.Result checkResult = context.result;
        if (checkResult != null) {
            checkResult.reasonType = "DURATION_NETSTAT";
            // The reported value is the configured threshold, not the summed duration.
            checkResult.value = durationThreshold;
            checkResult.mobileTotal = totalBytes;
        }
        return true;
    }
}
