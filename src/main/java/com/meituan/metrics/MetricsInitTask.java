/*
 * Runs the startup sequence of the metrics library in a fixed order. It first sets up process-wide
 * pieces: date-change polling, logging and the dynamic-loader listener. Then, only when a remote
 * config exists, it sets report-cache limits, response-delay and lag/ANR checking, startup speed
 * metering and the page samplers. Traffic collection follows behind its own switch, then Horn
 * registrations for device, metricx and privacy config, file upload and exit-info upload. Last
 * comes the background-exception monitor, which needs Android R or later, the main process and an
 * enabled switch. Most steps write into shared singletons that later steps read.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.fileuploader.FileUploadManager;
import com.meituan.android.common.metricx.fileuploader.FileUploadStarter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.helpers.DateChangeMonitor;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.loader.DynLoader;
import com.meituan.metrics.callback.BgExpConfigCallback;
import com.meituan.metrics.callback.ExpConfig;
import com.meituan.metrics.callback.ProcessTagProvider;
import com.meituan.metrics.cache.ReportCache;
import com.meituan.metrics.common.AppInitTask;
import com.meituan.metrics.common.BgExpStateManager;
import com.meituan.metrics.common.ExceptionRecorder;
import com.meituan.metrics.common.StateChangeMonitor;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.exitinfo.ExitInfoManager;
import com.meituan.metrics.laggy.LaggyChecker;
import com.meituan.metrics.laggy.LaggyMonitor;
import com.meituan.metrics.laggy.anr.MetricsAnrManager;
import com.meituan.metrics.laggy.respond.RespondLaggyDispatcher;
import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.sampler.SampleHandler;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.metrics.sampler.cpu.CpuSampler;
import com.meituan.metrics.sampler.fps.FpsSampler;
import com.meituan.metrics.sampler.memory.MemorySampler;
import com.meituan.metrics.speedmeter.SpeedMeter;
import com.meituan.metrics.traffic.MetricsTrafficManager;
import com.meituan.metrics.traffic.TrafficInitTask;
import com.meituan.metrics.traffic.system.SysTrafficCollector;
import com.meituan.metrics.traffic.system.SysTrafficManager;
import com.meituan.metrics.util.CpuScoreStore;
import com.meituan.metrics.util.DelayedTaskScheduler;
import com.meituan.metrics.util.DeviceScoreManager;
import com.meituan.metrics.util.HornDeviceConfigCallback;
import com.meituan.metrics.util.SystemPropertyUtil;
import com.meituan.metrics.util.thread.ThreadManager;
import com.meituan.privacy.PrivacyConfigCallback;
import com.meituan.snare.CrashReportSession;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class MetricsInitTask implements Runnable {
    public final Context context;
    public final MetricsManager metrics;

    public MetricsInitTask(MetricsManager metricsManager, Context context) {
        this.metrics = metricsManager;
        this.context = context;
    }

    @Override
    public final void run() {
        DateChangeMonitor dateChangeMonitor = DateChangeMonitor.INSTANCE;
        // The date-change poller starts at most once and only in the main process; the static
        // enabled flag blocks a second start if this task runs again.
        if (!DateChangeMonitor.enabled && ProcessUtils.isMainProcess(this.context)) {
            dateChangeMonitor.storage = CIPStorageCenter.instance(this.context, "metrics_date_alarm");
            // First date check after 8000 ms, then every 60000 ms on the monitor's own scheduler.
            dateChangeMonitor.scheduler.scheduleWithFixedDelay(dateChangeMonitor.dateCheckTask, 8000L, 60000L,
                    TimeUnit.MILLISECONDS);
            DateChangeMonitor.enabled = true;
        }
        ProcessTagProvider tagProvider = new ProcessTagProvider();
        // Configured under the class lock so two initializers can't both set it up. getConfig
        // never returns null because it falls back to a default, so in practice only the enabled
        // flag gates this block.
        synchronized (MetricsLog.class) {
            if (!MetricsLog.enabled && MetricsManager.getInstance().getConfig() != null) {
                MetricsLog.callback = tagProvider;
                MetricsLog.enabled = true;
                // Console output is on only when the system property reads exactly "1"; a missing
                // property yields "0", which means off.
                MetricsLog.consoleEnabled = "1".equals(SystemPropertyUtil.get("debug.met.log2c", "0"));
                MetricsLog.prefix = tagProvider.getProcessTag();
            }
        }
        DynLoader.addInitListener("metrics-monitor", this.metrics.loaderListener);
        MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().getRemoteConfig();
        // Everything from here to the traffic section needs the remote config. Without it no lag
        // checker or samplers are built, and the speed meter is never switched off.
        if (remoteConfig != null) {
            MetricsLog.debug("Metrics.Metrics", remoteConfig.toString());
            // The cache counts as initialized when either daily limit is positive; dayLimit 0 with
            // dayLimitPerPage 0 leaves it false.
            ReportCache.getInstance().initialized = remoteConfig.dayLimitPerPage > 0 || remoteConfig.dayLimit > 0;
            boolean responseEnable = remoteConfig.isResponseEnable();
            int responseTimeout = remoteConfig.getResponseTimeout();
            ResponseDelayMonitor.enabled = responseEnable;
            ResponseDelayMonitor.timeoutMillis = responseTimeout;
            // Lag checking needs both the local and the remote switch, while ANR needs only the
            // remote one.
            boolean lagEnable = this.metrics.config.isLagEnabled() && remoteConfig.isLagEnable();
            boolean anrEnable = remoteConfig.isAnrEnable();
            MetricsLog.info("Metrics.Metrics", "ANR enable: " + anrEnable + ", signalAnrEnable:false");
            // With both off, only the thresholds are stored, clamped at 0, and no checker is
            // built; a remote lagThreshold of -5 is stored as 0.
            if (!lagEnable && !anrEnable) {
                MetricsLog.debug("Metrics.Metrics", "Metrics start other thread lag monitor");
                LaggyMonitor laggyMonitor = LaggyMonitor.getInstance();
                if (this.metrics.config.isLagEnabled()) {
                    remoteConfig.isLagEnable();
                }
                int lagThreshold = remoteConfig.lagThreshold;
                int maxReportCallstackTimes = remoteConfig.maxReportCallstackTimes;
                laggyMonitor.lagThreshold = Math.max(0, lagThreshold);
                laggyMonitor.maxReportCallstackTimes = Math.max(0, maxReportCallstackTimes);
            } else {
                MetricsLog.debug("Metrics.Metrics", "Metrics start lag monitor");
                LaggyMonitor laggyMonitor = LaggyMonitor.getInstance();
                int lagThreshold = remoteConfig.lagThreshold;
                int maxReportCallstackTimes = remoteConfig.maxReportCallstackTimes;
                // Done under the monitor's lock so the thresholds, the checker and both maps
                // change together for any code that also locks it.
                synchronized (laggyMonitor) {
                    laggyMonitor.maxReportCallstackTimes = Math.max(0, maxReportCallstackTimes);
                    int threshold = laggyMonitor.lagThreshold = Math.max(0, lagThreshold);
                    // && binds before ||, so lag alone builds a checker only when the raw
                    // threshold is above 0, and ANR builds one regardless. Lag on, threshold 0 and
                    // ANR off builds none. ANR on always builds one, so the checker is set before
                    // the ANR block uses it.
                    if (lagEnable && lagThreshold > 0 || anrEnable) {
                        LaggyChecker checker = new LaggyChecker(lagEnable, threshold, anrEnable);
                        laggyMonitor.checker = checker;
                        laggyMonitor.checkers.put(checker.id, checker);
                        // The new checker's id is mapped to the clamped callstack-report limit.
                        laggyMonitor.reportTimesMap.put(laggyMonitor.checker.id, laggyMonitor.maxReportCallstackTimes);
                        laggyMonitor.checker.start();
                    }
                    if (anrEnable) {
                        // The ANR manager is initialized with the manager's context and attached
                        // to the checker built just above.
                        MetricsAnrManager.instance.init(MetricsManager.getInstance().context);
                        laggyMonitor.checker.anrManager = MetricsAnrManager.instance;
                    }
                }
            }
            // Startup speed metering is dropped unless both the local and the remote switch allow it
            boolean startupEnable = false;
            if (this.metrics.config.isAppLaunchEnabled()) {
                MetricsRemoteConfigV2 currentConfig = MetricsConfigManager.getInstance().remoteConfig;
                startupEnable = currentConfig != null && currentConfig.isAppStartupEnable();
            }
            // When startup metering is off, the speed meter the manager created at construction is
            // flagged disabled instead of being removed.
            if (!startupEnable) {
                SpeedMeter speedMeter = this.metrics.speedMeter;
                if (speedMeter != null) {
                    speedMeter.disabled = true;
                }
            }
            // Samplers are set up only when page monitoring is on locally, and the whole setup
            // runs under the sampler manager's lock.
            if (this.metrics.config.isPageEnabled()) {
                MetricsLog.debug("Metrics.Metrics", "Metrics start sample monitor");
                SamplerManager sampleManager = SamplerManager.Holder.INSTANCE;
                boolean fpsEnable = this.metrics.config.isFpsEnable();
                synchronized (sampleManager) {
                    MetricsLog.debug("Metrics", "MetricSampleManager start");
                    // The handler and the sampler queue are created lazily and reused when already
                    // set.
                    if (sampleManager.handler == null) {
                        sampleManager.handler = new SampleHandler(ThreadManager.getInstance().getLooper(), sampleManager);
                    }
                    if (sampleManager.samplers == null) {
                        sampleManager.samplers = new ConcurrentLinkedQueue<>();
                    }
                    boolean addFpsSampler = false;
                    if (fpsEnable) {
                        MetricsConfigManager configManager = MetricsConfigManager.getInstance();
                        MetricsRemoteConfigV2 currentConfig = configManager.remoteConfig;
                        // FPS sampling needs the local FPS switch plus at least one of the remote
                        // page, scroll or custom FPS switches.
                        addFpsSampler = currentConfig != null && (currentConfig.isFpsPageEnable()
                                || configManager.remoteConfig.isFpsScrollEnable()
                                || configManager.remoteConfig.isFpsCustomEnable());
                    }
                    if (!addFpsSampler) {
                        // Failing that, the remote scroll-hitch switch alone adds the FPS sampler,
                        // even with local FPS off.
                        MetricsRemoteConfigV2 currentConfig = MetricsConfigManager.getInstance().remoteConfig;
                        addFpsSampler = currentConfig != null && currentConfig.isScrollHitchEnable();
                    }
                    if (addFpsSampler) {
                        FpsSampler fpsSampler = sampleManager.fpsSampler = new FpsSampler(sampleManager.handler);
                        sampleManager.samplers.add(fpsSampler);
                        MetricsLog.debug("Metrics", "add MetricsFpsSampler");
                    }
                    MetricsRemoteConfigV2 sampleConfig = MetricsConfigManager.getInstance().getRemoteConfig();
                    // ANDed with its current value, so this step can only turn process memory
                    // monitoring off, never on.
                    sampleManager.processMemoryEnable = sampleManager.processMemoryEnable
                            && sampleConfig.isProcessMemoryEnable(ProcessUtils.getCurrentProcessName());
                    // A memory sampler is built when either global or per-process memory
                    // monitoring is on; the process flag is passed to it.
                    if (sampleConfig.isMemoryEnable() || sampleManager.processMemoryEnable) {
                        MemorySampler memorySampler = sampleManager.memorySampler =
                                new MemorySampler(sampleManager.processMemoryEnable);
                        sampleManager.samplers.add(memorySampler);
                        MetricsLog.debug("Metrics", "add MetricsMemorySampler");
                    }
                    // Same rule as memory: the existing flag survives only if the remote config
                    // enables CPU for this process name.
                    sampleManager.processCpuEnable = sampleManager.processCpuEnable
                            && sampleConfig.isProcessCpuEnable(ProcessUtils.getCurrentProcessName());
                    if (sampleConfig.isCpuEnable() || sampleManager.processCpuEnable) {
                        CpuSampler cpuSampler = sampleManager.cpuSampler = new CpuSampler(sampleManager.processCpuEnable);
                        sampleManager.samplers.add(cpuSampler);
                        MetricsLog.debug("Metrics", "add MetricsCpuSampler");
                    }
                    // Runs only when at least one sampler exists. Message 1 is cleared and re-sent
                    // after 2000 ms so just one is pending, and the manager is registered for
                    // foreground and background events before the samplers start.
                    if (sampleManager.samplers.size() > 0) {
                        Handler handler = sampleManager.handler;
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 2000L);
                        ForegroundTracker.getInstance().addListener(sampleManager);
                        AppBus.AppBusHolder.instance.addForegroundListener(sampleManager, false);
                        AppBus.AppBusHolder.instance.addBackgroundListener(sampleManager, true);
                        sampleManager.startSamplers();
                    }
                    // Process-level monitoring starts as well, with message 9 cleared and
                    // rescheduled to fire after 60000 ms.
                    if (sampleManager.processMemoryEnable || sampleManager.processCpuEnable) {
                        sampleManager.startProcessMonitor();
                        Handler handler = sampleManager.handler;
                        handler.removeMessages(9);
                        handler.sendEmptyMessageDelayed(9, 60000L);
                    }
                }
            }
        }
        MetricsTrafficManager trafficManager = MetricsTrafficManager.getInstance();
        // When the global traffic switch is off, all traffic setup is skipped and the started flag
        // is not set.
        if (!MetricsConfigManager.getInstance().isTrafficEnable()) {
            MetricsLog.info("MetricsTrafficManager",
                    "init \u6d41\u91cf\u76d1\u63a7\u603b\u5f00\u5173\u5173\u95ed\uff0c\u76f4\u63a5\u8fd4\u56de");
        } else {
            SysTrafficManager sysTrafficManager = SysTrafficManager.getInstance();
            MetricsLog.debug("TrafficSysManager", "init \u51b7\u542f\u52a8\u521d\u59cb\u5316");
            // The collector, initialized flag and context are set before any traffic task is
            // scheduled below.
            sysTrafficManager.collector = new SysTrafficCollector(this.context);
            SysTrafficManager.initialized = true;
            sysTrafficManager.context = this.context;
            AppBus.AppBusHolder.instance.addForegroundListener(sysTrafficManager, false);
            DelayedTaskScheduler scheduler = MetricsTrafficManager.scheduler;
            // Periodic system-traffic updates every 8000 ms, trace init once after 2000 ms, and a
            // report after 300000 ms (five minutes).
            scheduler.schedulePeriodic(sysTrafficManager.updateTask, 8000L, "updateSysTrafficRegularly");
            scheduler.postDelayed(new TrafficInitTask(this.context), 2000L, "TrafficTraceManagerInit");
            MetricsTrafficManager.executor.schedule(trafficManager.reportTask, 300000L, TimeUnit.MILLISECONDS);
            // compareAndSet leaves the flag unchanged if it is already true.
            trafficManager.started.compareAndSet(false, true);
            // The traffic manager receives date-change notifications from the shared date monitor.
            dateChangeMonitor.addListener(trafficManager);
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // CPU score and RAM size are cached in statics; a value of 0 or less counts as not yet
        // computed, so each is recomputed only while it stays there.
        if (DeviceScoreManager.cpuScore <= 0) {
            DeviceScoreManager.cpuScore = DeviceScoreManager.computeCpuScore();
        }
        if (DeviceScoreManager.ramSize <= 0L) {
            DeviceScoreManager.ramSize = DeviceScoreManager.readRamSize(this.context);
        }
        hashMap.put("cpu", DeviceScoreManager.cpuScore);
        hashMap.put("ram", DeviceScoreManager.ramSize);
        hashMap.put("manufacturer", Build.MANUFACTURER);
        hashMap.put("brand", Build.BRAND);
        double cpuRamScore = CpuScoreStore.getCpuRamScore(this.context);
        hashMap.put("deviceScore", cpuRamScore);
        // The device traits and the combined CPU/RAM score go with the device-config request, and
        // the callback also receives the score.
        Horn.register("metrics_device_config", new HornDeviceConfigCallback(this.context, cpuRamScore), hashMap);
        HashMap<String, Object> babelMap = new HashMap<>();
        // Falls back to the token "-1" when Babel has no config.
        babelMap.put("babelToken", Babel.config != null ? Babel.config.getToken() : "-1");
        // Metricx config updates reach HornConfigCallback, which refreshes the shared bean and the
        // network-detail settings.
        Horn.register("metricx", new HornConfigCallback(this.metrics), babelMap);
        this.context.getPackageName();
        Horn.register("backup_privacy_config", new PrivacyConfigCallback());
        RespondLaggyDispatcher.getInstance();
        FileUploadManager fileUploadManager = FileUploadManager.getInstance();
        // File upload is set up once and only in the main process; the starter runs 20000 ms
        // later, and the initialized flag blocks repeats.
        if (!fileUploadManager.initialized && ProcessUtils.isMainProcess(this.context)) {
            dateChangeMonitor.addListener(fileUploadManager);
            com.meituan.android.common.metricx.task.ThreadManager.getInstance()
                    .postDelayed(new FileUploadStarter(fileUploadManager, this.context), 20000L);
            fileUploadManager.initialized = true;
        }
        // Exit info is uploaded in every process, without any switch.
        ExitInfoManager.getInstance().uploadExitInfo(this.context);
        ExpConfig expConfig = new ExpConfig();
        // The reporter's config and single-thread scheduler are set in every process and on every
        // SDK level, before the checks below.
        MetricsReporter bgExceptionMonitor = MetricsReporter.instance;
        bgExceptionMonitor.config = expConfig;
        bgExceptionMonitor.scheduler = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
        MetricsReporter.SampleConfig callback = bgExceptionMonitor.config;
        if (callback == null) {
            MetricsLog.debug("Metrics.BgExp", "callback is null, return!");
        } else if (Build.VERSION.SDK_INT < 30) {
            MetricsLog.debug("Metrics.BgExp", "< android R, return.");
        } else {
            ExpConfig bgConfig = (ExpConfig) callback;
            try {
                // Apply the cached Horn config first; updates arrive through the registered callback
                String cachedConfig = Horn.accessCache("metrics_bg_exception");
                Horn.register("metrics_bg_exception", new BgExpConfigCallback(bgConfig));
                if (!TextUtils.isEmpty(cachedConfig)) {
                    // Key mapping: enable sets enabled, sample sets maxSceneCount, threshold sets
                    // durationMinutes, page_list_save_num sets sampleLevel (default 5),
                    // bg_exception_activity_map sets extraConfig and load_config sets
                    // reportConfig. Absent booleans and ints give false or 0.
                    JSONObject object = new JSONObject(cachedConfig);
                    bgConfig.enabled = object.optBoolean("enable", false);
                    bgConfig.maxSceneCount = object.optInt("sample", 0);
                    object.optBoolean("reportLag", false);
                    bgConfig.durationMinutes = object.optInt("threshold", 0);
                    bgConfig.sampleLevel = object.optInt("page_list_save_num", 5);
                    bgConfig.extraConfig = object.optJSONObject("bg_exception_activity_map");
                    bgConfig.reportConfig = object.optJSONObject("load_config");
                    MetricsLog.debugFormattedSafe("Metrics.BgExp", "init horn: %s", cachedConfig);
                }
            } catch (Throwable e) {
                // Any failure while reading the cache, registering or parsing disables the monitor
                // for this run.
                bgConfig.enabled = false;
            }
            boolean bgEnable;
            // Non-main processes never enable it, whatever the config says.
            if (!ProcessUtils.isMainProcess(AppContextHolder.InstanceHolder.INSTANCE.getContext())) {
                MetricsLog.debug("Metrics.BgExp", "not main process, return");
                bgEnable = false;
            } else {
                bgEnable = bgConfig.enabled;
            }
            if (!bgEnable) {
                MetricsLog.debug("Metrics.BgExp", "not enable, return.");
            } else {
                MetricsLog.debug("Metrics.BgExp", "start background exception monitor");
                ExceptionRecorder stateManager = ExceptionRecorder.INSTANCE;
                try {
                    MetricsLog.debug("Metrics.BgExp", "BgExceptionManager init");
                    StateChangeMonitor stateChangeMonitor = StateChangeMonitor.instance;
                    // The monitor reports to the ExceptionRecorder and is fed by background,
                    // foreground, lifecycle, crash and ANR events.
                    stateChangeMonitor.listener = stateManager;
                    AppBus.AppBusHolder.instance.addBackgroundListener(stateChangeMonitor, false);
                    AppBus.AppBusHolder.instance.addForegroundListener(stateChangeMonitor, false);
                    AppBus.AppBusHolder.instance.addLifecycleCallback(stateChangeMonitor);
                    CrashReportSession.current.addListener(stateChangeMonitor);
                    MetricsAnrManager.instance.listeners.add(stateChangeMonitor);
                    BgExpStateManager recorder = BgExpStateManager.INSTANCE;
                    // The recorder is started only once and is attached to the lag checker, when
                    // one exists, before it starts.
                    if (!recorder.isEnabled()) {
                        recorder.registerListeners();
                        LaggyChecker lagChecker = LaggyMonitor.getInstance().checker;
                        if (lagChecker != null) {
                            lagChecker.stateListener = recorder;
                        }
                        recorder.startMonitor();
                    }
                    // App init work goes onto the monitor's delay executor with zero delay, so it
                    // runs there rather than inline on this thread.
                    stateChangeMonitor.delayExecutor.schedule(new AppInitTask(stateChangeMonitor), 0L, TimeUnit.MILLISECONDS);
                    Context appContext = AppContextHolder.InstanceHolder.INSTANCE.getContext();
                    stateManager.receiver = new StateChangeMonitor.BgExceptionBroadcastReceiver();
                    IntentFilter filter = new IntentFilter("com.meituan.metrics.Bg_Exception");
                    // The receiver is kept on the recorder and registered on the application
                    // context for the Bg_Exception action.
                    appContext.registerReceiver(stateManager.receiver, filter);
                } catch (Exception e) {
                }
                // The activity map is the bg_exception_activity_map object parsed above;
                // optJSONObject leaves it null when that key was absent.
                bgExceptionMonitor.activityMap = ((ExpConfig) bgExceptionMonitor.config).extraConfig;
                MetricsRuntime runtime = MetricsRuntime.getInstance();
                IntentStateListener stateListener = new IntentStateListener(bgExceptionMonitor);
                // The runtime gets an intent state listener wrapping the reporter, and only then
                // is the reporter marked enabled.
                runtime.listeners.add(stateListener);
                bgExceptionMonitor.enabled = true;
            }
        }
    }
}
