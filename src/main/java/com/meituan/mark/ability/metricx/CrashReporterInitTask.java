/*
 * Launch task that wires up crash reporting in every process it runs in, after MetricxEnvInitTask.
 * It fills the CrashReporter singleton and turns on the crash controller with a CrashReportStore.
 * It then initialises the shared CrashReportSession with Java and native crash handlers, attaches
 * ANR info reporters to that session, and starts the periodic report through CrashReportManager. A
 * non-null CrashReporter context marks the process as already set up, so a repeated call returns
 * at once. MetricxInitTask lists this task as a dependency.
 */
package com.meituan.mark.ability.metricx;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.helpers.SafeRunnable;
import com.meituan.android.common.metricx.task.TaskScheduler;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.crashreporter.CrashReportRegularTask;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.CrashReportManager;
import com.meituan.crashreporter.CrashReporterCollector;
import com.meituan.crashreporter.ReportConfig;
import com.meituan.crashreporter.container.ContainerInfoReporter;
import com.meituan.crashreporter.container.VmSizeInfoReporter;
import com.meituan.crashreporter.crash.CrashReportStore;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.CrashConfig;
import com.meituan.snare.CrashFileNames;
import com.meituan.snare.CrashReportSession;
import com.meituan.snare.CrashSessionRunnable;
import com.meituan.snare.JavaCrashHandler;
import com.meituan.snare.NativeCrashHandler;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@MarkLaunchTask
public class CrashReporterInitTask extends MarkTask {
    @NonNull
    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return Collections.singletonList(MetricxEnvInitTask.class);
    }

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public int priority() {
        return 50000;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(@NonNull Application application) {
        CrashReporter crashReporter = CrashReporter.getInstance();

        CrashReporterConfig crashReporterConfig = new CrashReporterConfig();

        // The context is the run-once marker. It is assigned only after this check, so a second
        // execute in the same process changes nothing.
        if (crashReporter.context != null) {
            return;
        }

        // Stored up front because the same flag later decides whether VmSizeInfoReporter is
        // registered.
        CrashReporter.isProcess64Bit = ProcessUtils.is64Bit();

        MetricxGlobals.crashReporter = crashReporterConfig;

        AppContextHolder.InstanceHolder.INSTANCE.init(application);

        Context context = crashReporter.context = application.getApplicationContext();
        crashReporter.reporterConfig = crashReporterConfig;

        // ReportConfig is built from the application context and the same CrashReporterConfig held
        // by MetricxGlobals and the reporter.
        CrashReporter.reportConfig = new ReportConfig(context, crashReporterConfig);

        com.meituan.crashreporter.crash.CrashReporter crashController = com.meituan.crashreporter.crash.CrashReporter.getInstance();
        crashController.enabled = true;
        CrashReportStore reportStore = new CrashReportStore(application);
        crashController.reporter = reportStore;
        // Fails fast with a NullPointerException if getReporterConfig() returns null.
        Objects.requireNonNull(CrashReporter.getInstance().getReporterConfig());

        // set up the crash session once, with java and native handlers as configured
        CrashConfig crashConfig = new CrashConfig();
        CrashReportSession session = CrashReportSession.current;
        Context storeContext = reportStore.context;
        // Locking the shared session makes the initialized check and the setup a single step for
        // concurrent callers. With a null store context, the session stays uninitialised and a
        // later call may set it up.
        synchronized (session) {
            if (!session.initialized && storeContext != null) {
                session.context = storeContext;
                session.config = crashConfig;
                MetricxGlobals.snareConfig = crashConfig;
                session.initTime = TimeUtil.formatTimeStamp(System.currentTimeMillis());
                CrashFileNames.names.init(storeContext, crashConfig);
                if (session.config.javaCrashEnabled) {
                    JavaCrashHandler javaCrashHandler = JavaCrashHandler.instance;
                    javaCrashHandler.context = storeContext;
                    javaCrashHandler.config = crashConfig;
                    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    // The default handler is captured and replaced only while previousHandler is
                    // still null, so a second pass with a captured handler leaves the default
                    // handler untouched.
                    if (javaCrashHandler.previousHandler == null) {
                        javaCrashHandler.previousHandler = defaultHandler;
                        Thread.setDefaultUncaughtExceptionHandler(javaCrashHandler);
                    }
                }
                if (session.config.nativeCrashEnabled) {
                    NativeCrashHandler.getInstance().init(storeContext, crashConfig);
                    // CrashSessionRunnable is scheduled only when the native library is loaded. It
                    // runs 10 seconds later on a single-thread executor named snare-delay, wrapped
                    // in SafeRunnable.
                    if (NativeCrashHandler.isSoInit) {
                        Jarvis.newSingleThreadScheduledExecutor("snare-delay")
                                .schedule(new SafeRunnable(new CrashSessionRunnable(session)),
                                        10L, TimeUnit.SECONDS);
                    }
                }
                session.initialized = true;
                MetricsLog.info("Metrics.Snare", "Snare Init Done");
            }
        }

        // These registrations sit outside the lock and the initialized check. They run on every
        // call that passes the early return, even when the session setup was skipped.
        session.registerAnrInfoReporter(reportStore);

        session.registerAnrInfoReporter(new CrashReportStore.Listener(null));

        session.registerAnrInfoReporter(ContainerInfoReporter.instance);

        // VmSizeInfoReporter is attached only in 32-bit processes.
        if (!CrashReporter.isProcess64Bit) {
            session.registerAnrInfoReporter(VmSizeInfoReporter.instance);
        }

        MetricsLog.info("Metrics.CrashReporter", "start CrashStatisticsManager");

        // schedule the regular report once, every 60 seconds
        CrashReportManager reportManager = CrashReportManager.getInstance();
        // reportStarted is set whether or not anything was scheduled. When the TaskScheduler is
        // not running or has no executor, this method does not schedule the regular report.
        if (!reportManager.reportStarted) {
            Objects.requireNonNull(CrashReporter.getInstance().getReporterConfig());
            reportManager.collector = new CrashReporterCollector();
            reportManager.init();
            MetricsLog.debug("Metrics.CrashReporterManager", "\u5f00\u59cb\u5b9a\u671f60s\u4e0a\u62a5");
            TaskScheduler taskScheduler = TaskScheduler.getInstance();
            CrashReportRegularTask regularTask = new CrashReportRegularTask(reportManager);
            long period = 60000;
            if (taskScheduler.running) {
                ScheduledExecutorService scheduler = taskScheduler.scheduler;
                if (scheduler != null) {
                    // With a period of 60000 ms, the first report fires 60 seconds after
                    // scheduling and then every 60 seconds.
                    scheduler.scheduleAtFixedRate(regularTask, period, period, TimeUnit.MILLISECONDS);
                }
            }
            reportManager.reportStarted = true;
        }

        MetricsLog.info("Metrics.CrashReporter", "startReportRegular");
    }
}
