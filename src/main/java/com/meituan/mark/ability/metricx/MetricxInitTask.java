/*
 * Launch task that starts the metrics library in each process after the environment provider and
 * crash reporting are set up. It builds a MainProcessMetricsConfig from the main-process check and
 * stores the context in MetricsManager as the run-once marker. It then starts the metrics handler
 * thread, hooks the foreground tracker into app lifecycle events and prepares the report cache.
 * The rest of start-up goes to background work: MetricsInitTask on a Jarvis executor and
 * UptimeLogTask after a delay.
 */
package com.meituan.mark.ability.metricx;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.metrics.MetricsInitTask;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.UptimeLogTask;
import com.meituan.metrics.cache.ExpiredRecordCleanTask;
import com.meituan.metrics.cache.ReportCache;
import com.meituan.metrics.laggy.LaggyMonitor;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.util.thread.ThreadManager;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

@MarkLaunchTask
public class MetricxInitTask extends MarkTask {

    @NonNull
    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return List.of(
                MetricxEnvInitTask.class,
                CrashReporterInitTask.class
        );
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(@NonNull Application application) {
        Context context = application;
        boolean isMainProc = ProcessUtils.isMainProcess(application);

        MetricsManager metricsManager = MetricsManager.getInstance();

        MainProcessMetricsConfig metricsConfig = new MainProcessMetricsConfig(isMainProc);

        // A set context means this process already ran the setup, so the method logs and keeps the
        // existing config.
        if (metricsManager.context != null) {
            MetricsLog.debug("Metrics", "Metrics already initialized.");
            return;
        }

        MetricxGlobals.metricsConfig = metricsConfig;
        LaggyMonitor lagMonitor = MetricsRuntime.getInstance().lagMonitor;
        // Any lag monitor already in the runtime is disabled here, before it is replaced with
        // LaggyMonitor.getInstance() further down.
        if (lagMonitor != null) {
            lagMonitor.enabled = false;
        }
        MetricsLog.debug("Metrics", "Metrics Init");
        // Falls back to the Application itself when getApplicationContext returns null.
        if (application.getApplicationContext() != null) {
            context = application.getApplicationContext();
        }
        metricsManager.context = context;
        AppContextHolder.InstanceHolder.INSTANCE.init(context);
        ThreadManager.getInstance().startHandlerThread();

        // register the foreground tracker only once
        ForegroundTracker foregroundTracker = ForegroundTracker.getInstance();
        // The registered flag stops a second call from adding the tracker as lifecycle, foreground
        // and background listener again.
        if (!foregroundTracker.registered) {
            AppBus.AppBusHolder.instance.addLifecycleCallback(foregroundTracker);
            AppBus.AppBusHolder.instance.addForegroundListener(foregroundTracker, false);
            AppBus.AppBusHolder.instance.addBackgroundListener(foregroundTracker, false);
            foregroundTracker.registered = true;
        }

        metricsManager.config = metricsConfig;
        MetricsRuntime.getInstance().lagMonitor = LaggyMonitor.getInstance();

        ReportCache reportCache = ReportCache.getInstance();
        // Cached reports live in a CIPStorageCenter named metrics_cache. The expired-record
        // cleanup is queued on the IO executor ahead of the metrics init task.
        reportCache.storage = CIPStorageCenter.instance(context, "metrics_cache", 2);
        ThreadManager.getInstance().executeIo(new ExpiredRecordCleanTask(reportCache));

        ProcessUtils.isMainProcess(context);

        Jarvis.obtainExecutor().execute(new MetricsInitTask(metricsManager, context));

        // UptimeLogTask runs once, 5000 ms after this point, on its own single-thread scheduler
        // named metricx-delay-task.
        Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task")
                .schedule(new UptimeLogTask(context), 5 * 1000L, TimeUnit.MILLISECONDS);
    }
}
