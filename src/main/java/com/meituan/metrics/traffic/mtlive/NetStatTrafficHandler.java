/*
 * Chain handler that first folds the latest TrafficRecord byte counts into the shared stats and
 * into the matching stream record. It then fires when the summed mobile traffic of the stream
 * records passes either threshold. accept therefore changes state as a side effect: each call adds
 * the record's bytes again, and a stream not yet in the list is appended as a new record. The
 * result reason is "BG_NETSTAT" or "TOTAL_NETSTAT", which TrafficHandler.report uses.
 */
package com.meituan.metrics.traffic.mtlive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.common.kitefly.LogManager;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.NetworkTrafficStats;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.common.utils.NetworkUtils;

import java.util.List;
import java.util.Objects;

public final class NetStatTrafficHandler extends TrafficHandler {
    /**
     * Limit for summed mobile background bytes; only a sum strictly above it triggers BG_NETSTAT.
     */
    public long bgThreshold;
    public long totalThreshold;

    public NetStatTrafficHandler(long bgThreshold, long totalThreshold) {
        this.bgThreshold = bgThreshold;
        this.totalThreshold = totalThreshold;
    }

    @SuppressLint("LongLogTag")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final boolean accept(@NonNull CheckContext context) {
        TrafficRecord trafficRecord = context.trafficRecord;
        NetworkTrafficStats flowSnapshot = context.stats;
        TrafficRecord.StreamRecord currentRecord = context.currentRecord;
        List<TrafficRecord.StreamRecord>records = context.records;

        Context c = MetricsManager.getInstance().context;
        if (trafficRecord == null || currentRecord == null || records == null || flowSnapshot == null || c == null) {
            if (LogManager.debug) {
            }
            return false;
        }

        // The same byte count goes into total and is also split two ways: Wi-Fi versus mobile, and
        // foreground versus background as AppBus reports.
        flowSnapshot.rxBytes += trafficRecord.rxBytes;
        flowSnapshot.txBytes += trafficRecord.txBytes;
        long bytes = trafficRecord.rxBytes + trafficRecord.txBytes;
        flowSnapshot.total += bytes;
       if (NetworkUtils.isWifi(MetricsManager.getInstance().context)){
            flowSnapshot.wifiBytes += bytes;
        } else {
            flowSnapshot.mobileBytes += bytes;
        }
        Objects.requireNonNull(AppBus.AppBusHolder.instance);
        if (AppBus.foreground) {
            flowSnapshot.foregroundBytes += bytes;
        } else {
            flowSnapshot.backgroundBytes += bytes;
        }
        TrafficRecord.StreamRecord update = null;
        // Matching uses equals, so the element stored in the list, not the passed-in current
        // record, receives the bytes, end time and duration.
        if (records.contains(currentRecord)) {
            for (TrafficRecord.StreamRecord record : records) {
                if (record != null && record.equals(currentRecord)) {
                    update = record;
                    break;
                }
            }
            if (update == null) {
                if (LogManager.debug) {
                }
                return false;
            }
            // Per-record counters grow only on mobile networks; on Wi-Fi the bytes reach only the
            // stats.
            if (!NetworkUtils.isWifi(c)) {
                Objects.requireNonNull(AppBus.AppBusHolder.instance);
                if (AppBus.foreground) {
                    update.mobileSumTotal += bytes;
                } else {
                    update.mobileBackgroundTotal += bytes;
                }
            }
            update.endTime = System.currentTimeMillis();
            update.duration = update.endTime - update.startTime;
        } else {
            // For an unknown stream, a new record copies the stream's identifying fields and
            // starts its clock now. Its end time and duration stay unset until a later call
            // matches it.
            update = new TrafficRecord.StreamRecord();
            update.startTime = System.currentTimeMillis();
            update.rate = currentRecord.rate;
            update.streamUrl = currentRecord.streamUrl;
            update.liveType = currentRecord.liveType;
            update.resolution = currentRecord.resolution;
            if (!NetworkUtils.isWifi(c)) {
                Objects.requireNonNull(AppBus.AppBusHolder.instance);
                if (AppBus.foreground) {
                    update.mobileSumTotal += bytes;
                } else {
                    update.mobileBackgroundTotal += bytes;
                }
            }
            records.add(update);
        }
            if (CollectionUtils.isEmpty(records)) {
                if (LogManager.debug) {
                }
                return false;
            }
            if (context.result == null) {
                if (LogManager.debug) {
                }
                return false;
            }
            // The sums are cumulative across records and checked after each one, skipping records
            // with no stream URL. Example with bgThreshold 100 and totalThreshold 500: record A
            // (bg 60, foreground 200) gives 60 and 260. Record B (bg 50, foreground 300) gives 110
            // and 610, so both fire and the later TOTAL_NETSTAT overwrites BG_NETSTAT.
            long bgTotal = 0;
            long total = 0;
            for (TrafficRecord.StreamRecord item : records) {
                if (item == null || TextUtils.isEmpty(item.streamUrl)) {
                    continue;
                }
                bgTotal += item.mobileBackgroundTotal;
                total += item.mobileBackgroundTotal + item.mobileSumTotal;
                if (bgTotal > bgThreshold) {
                    CheckContext.Result checkResult = context.result;
                    checkResult.reasonType = "BG_NETSTAT";
                    checkResult.mobileTotal = bgTotal;
                    checkResult.value = bgTotal;
                    if (LogManager.debug) {
                    }
                }
                if (total > totalThreshold) {
                    CheckContext.Result checkResult = context.result;
                    checkResult.reasonType = "TOTAL_NETSTAT";
                    checkResult.mobileTotal = total;
                    checkResult.value = total;
                    if (LogManager.debug) {
                    }
                }
            }
            // Acceptance rests only on whether a reason has been written into the result.
            return !android.text.TextUtils.isEmpty(context.result.reasonType);
        }

}
