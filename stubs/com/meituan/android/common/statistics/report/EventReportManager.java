package com.meituan.android.common.statistics.report;

import android.content.Context;
import android.util.Log;

import com.meituan.android.common.statistics.cache.EventDbHelper;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.channel.ChannelData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the statistics SDK's event reporter. The collection server is an outside service, so
 * nothing is sent: events stay in the local cache and each flush/upload request is logged.
 */
public final class EventReportManager {
    private static final String TAG = "StatisticsReport";
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Context context;
    public final AtomicBoolean flushScheduled = new AtomicBoolean(false);
    public final ScheduledExecutorService mainExecutor = Executors.newSingleThreadScheduledExecutor();
    public final ScheduledExecutorService subprocessExecutor = Executors.newSingleThreadScheduledExecutor();
    private final AtomicInteger flushes = new AtomicInteger();
    private final AtomicInteger uploads = new AtomicInteger();

    public final EventDbHelper cache;
    public final ChannelData channelData;
    /** Measures how long the app has been active, for the active-duration report. */
    public final CatMonitor activeTimer = CatMonitor.CatMonitorHolder.instance;

    public EventReportManager(Context context, EventDbHelper cache, ChannelData channelData) {
        this.context = context;
        this.cache = cache;
        this.channelData = channelData;
    }

    public static void flush(EventReportManager manager) {
        Log.d(TAG, "flush #" + manager.flushes.incrementAndGet() + ": events kept in the local cache");
    }

    public static void upload(EventReportManager manager) {
        Log.d(TAG, "upload #" + manager.uploads.incrementAndGet() + " skipped: no report server, events stay local");
    }
}
