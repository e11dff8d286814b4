/**
 * Stand-in for the metrics SDK's traffic manager: its schedulers, and the report of the app's
 * system traffic (sent through Babel) once after start and at each date change.
 */
package com.meituan.metrics.traffic;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.DateChangeMonitor;
import com.meituan.metrics.traffic.system.SysTrafficCollector;
import com.meituan.metrics.traffic.system.SysTrafficManager;
import com.meituan.metrics.util.DelayedTaskScheduler;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class MetricsTrafficManager implements DateChangeMonitor.DateChangeListener {
    private static final MetricsTrafficManager INSTANCE = new MetricsTrafficManager();
    public static final DelayedTaskScheduler scheduler = new DelayedTaskScheduler("metrics-traffic");
    public static final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("metrics-traffic-report");
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            report(TimeUtil.currentSysDate());
        }
    };

    private MetricsTrafficManager() {
    }

    public static MetricsTrafficManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onDateChanged(String lastDate) {
        report(lastDate);
    }

    /** Sends the traffic counted so far, under the given date. */
    public void report(String date) {
        SysTrafficManager manager = SysTrafficManager.getInstance();
        manager.update();
        SysTrafficCollector collector = manager.collector;
        if (collector == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("rx", collector.rxBytes);
            json.put("tx", collector.txBytes);
        } catch (Exception ignored) {
        }
        Babel.log(new Log.Builder(json.toString()).tag("metrics_sys_traffic")
                .value(collector.rxBytes + collector.txBytes).reportChannel("metrics").build());
    }
}
