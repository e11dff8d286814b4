package com.meituan.metrics.traffic;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.h0;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.traffic.listener.DataListener;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;
import com.meituan.metrics.traffic.trace.TraceSQLHelper;
import com.meituan.metrics.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the maker's metrics SDK traffic trace manager: holds the traces, the cold-start
 * bookkeeping in "new_metrics_trace_config" and the foreground/background switch times.
 */
public final class TrafficTraceManager implements DataListener, AppBus.ForegroundListener, AppBus.BackgroundListener {
    public static final TrafficTraceManager INSTANCE = new TrafficTraceManager();
    public static final LaunchDateTracker launchDateTracker = new LaunchDateTracker();
    /** Traces by name; TrafficInitTask starts them and the trace report reads them. */
    public static final ConcurrentHashMap<String, BaseTrafficTrace> traces = new ConcurrentHashMap<>();
    public static volatile boolean initialized;
    public static String tag = "TrafficTraceManager";
    public static long p0Threshold;
    public static long p1Threshold;
    public static long saveThreshold;
    public static String customTrafficConfig;
    /** Interval of the regular trace save after the first one. */
    static final long SAVE_INTERVAL_MS = 60 * 1000L;

    public Context context;
    public boolean isMainProcess;
    public CIPStorageCenter storage;
    public String lastColdStartDate = TimeUtil.currentSysDate();
    public long bgThreshold;
    public long initTime;
    public long launchTime;
    /** Bytes seen since the last save; the save adds them to this cold start's stored counters. */
    final AtomicLong unsavedRx = new AtomicLong();
    final AtomicLong unsavedTx = new AtomicLong();

    public final Runnable saveTraceTask = new Runnable() {
        @Override
        public void run() {
            saveTraces();
            ThreadManager.getInstance().postDelayed(this, SAVE_INTERVAL_MS);
        }
    };

    private TrafficTraceManager() {
    }

    public static void addTrace(BaseTrafficTrace trace) {
        traces.put(trace.name, trace);
    }

    public String loadLastColdStartDate() {
        return storage.getString("last_cold_start_date", TimeUtil.currentSysDate());
    }

    /** Restores the launch time that a previous process of this cold start stored. */
    public void loadTraceState() {
        launchTime = storage.getLong("process_start_time", 0L);
    }

    /** Removes every stored traffic value of the given date (yyyyMMdd). */
    public void clearDate(String date) {
        TrafficConfigListener listener = TrafficConfigListener.SingletonHolder.INSTANCE;
        listener.removeKeysContaining(storage, date);
        listener.removeKeysContaining(CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2), date);
    }

    /** Whether the ten-minute window is traced (its table exists only with a positive P1 threshold). */
    public boolean shouldReport(String from) {
        MetricsLog.infoFormatted(tag, "shouldReport from:", from, "，P1_ALARM_THRESHOLD:", p1Threshold);
        return p1Threshold > 0;
    }

    /** Makes this process the start process: the process-start traffic counts from now. */
    public void resetProcessStart(String processName) {
        launchTime = System.currentTimeMillis();
        storage.setString("process_start_name", processName);
        storage.setLong("process_start_time", launchTime);
        TraceSQLHelper.getInstance().deleteData(TraceSQLHelper.TrafficDbType.START, TimeUtil.currentSysDate(), "resetProcessStart");
    }

    @Override
    public void onTrafficIntercepted(TrafficRecord record, int source) {
        unsavedRx.addAndGet(record.rxBytes);
        unsavedTx.addAndGet(record.txBytes);
    }

    @Override
    public void onForeground() {
        appendTime("foreground_time_list");
    }

    @Override
    public void onBackground() {
        appendTime("background_time_list");
        saveTraces();
    }

    void appendTime(String key) {
        if (storage == null) {
            return;
        }
        List<Long> times = storage.getObject(key, launchDateTracker.longListSerializer, new ArrayList<Long>());
        times.add(System.currentTimeMillis());
        storage.setObject(key, times, launchDateTracker.longListSerializer);
    }

    /** Saves every trace and this cold start's counters and end time. */
    void saveTraces() {
        if (storage == null) {
            return;
        }
        TrafficTraceUtil.saveTraces(traces);
        storage.setLong("last_cold_start_rx", storage.getLong("last_cold_start_rx", 0L) + unsavedRx.getAndSet(0L));
        storage.setLong("last_cold_start_tx", storage.getLong("last_cold_start_tx", 0L) + unsavedTx.getAndSet(0L));
        if (isMainProcess) {
            storage.setLong("main_process_end_time", System.currentTimeMillis());
        }
    }

    /** The date of the last cold start, and the stored form of the switch-time lists. */
    public static final class LaunchDateTracker {
        public final h0<List<Long>> longListSerializer = new h0<List<Long>>() {
            private final Gson gson = new Gson();

            @Override
            public String serializeAsString(List<Long> object) {
                return gson.toJson(object);
            }

            @Override
            public List<Long> deserializeFromString(String data) {
                return gson.fromJson(data, new LongListTypeToken().getType());
            }
        };

        public String getLastColdStartDate() {
            return INSTANCE.lastColdStartDate;
        }
    }
}
