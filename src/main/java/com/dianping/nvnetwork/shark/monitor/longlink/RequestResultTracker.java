/*
 * Reads the "record|limit" setting NetMonitor.longlinkRequestResult, defaulting to 8 and 3, and
 * builds a RecordList from those values plus requestResultValidTime, keeping the listener and
 * scheduler alongside. RecordList is a linked list of RequestRecord entries, each a count and a
 * timestamp, with failure counters that clear resets together with the entries.
 */
package com.dianping.nvnetwork.shark.monitor.longlink;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.MonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

import java.util.LinkedList;

/**
 * 记录长链请求结果。
 */
public final class RequestResultTracker {

    public final RecordList limits;
    public final MonitorListener listener;
    public final ReportScheduler scheduler;

    public RequestResultTracker(@NonNull MonitorListener listener, @NonNull ReportScheduler scheduler) {
        int record;
        String config = NetMonitorConfig.getInstance().configJson.optString("NetMonitor.longlinkRequestResult", null);
        if (config != null) {
            String[] strs = config.split("\\|");
            // Both values require at least two parts, so "10" alone yields the defaults 8 and 3.
            if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[0])) {
                try {
                    record = Integer.parseInt(strs[0]);
                } catch (Exception e) {
                    record = 8;
                }
            } else {
                record = 8;
            }
        } else {
            record = 8;
        }

        int limit;
        String config2 = NetMonitorConfig.getInstance().configJson.optString("NetMonitor.longlinkRequestResult", null);
        if (config2 != null) {
            String[] strs = config2.split("\\|");
            // An empty or non-numeric second part falls back to 3.
            if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[1])) {
                try {
                    limit = Integer.parseInt(strs[1]);
                } catch (Exception e) {
                    limit = 3;
                }
            } else {
                limit = 3;
            }
        } else {
            limit = 3;
        }
        int validTime = NetMonitorConfig.getInstance().requestResultValidTime;
        // Values below 1 are raised to 1, so "0|-2" gives maxSize 1 and limit 1; validTime is
        // passed unchanged.
        this.limits = new RecordList(
                Math.max(1, record), Math.max(1, limit), validTime);
        this.listener = listener;
        this.scheduler = scheduler;
    }

    public static final class RecordList extends LinkedList<RequestRecord> {
        public int consecutiveFailCount;
        public int failCount;
        public int timeoutCount;
        public int errorCount;

        public final int maxSize;
        public final int limit;
        public final int windowMs;

        public RecordList(int maxSize, int limit, int windowMs) {
            this.maxSize = maxSize;
            this.limit = limit;
            this.windowMs = windowMs;
        }

        /**
         * Zeroing the counters along with the entries keeps them consistent with an empty list.
         */
        @Override
        public final void clear() {
            super.clear();
            consecutiveFailCount = failCount = timeoutCount = errorCount = 0;
        }
    }

    public static final class RequestRecord {
        public int count;
        public long timestamp;

        public RequestRecord(int count, long timestamp) {
            this.count = count;
            this.timestamp = timestamp;
        }
    }
}
