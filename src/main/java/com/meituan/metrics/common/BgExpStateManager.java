/*
 * Tracks device and app load for the current process. It keeps a per-process JSON state file of
 * memory, battery, thermal and version readings, and turns live readings into a smoothed load
 * score and a watermark level. registerListeners must run first: in the main process it hooks
 * thermal, battery and trim-memory callbacks, builds the delay executor, loads config and sets
 * enabled, and until then the public methods do nothing or return defaults. startMonitor then runs
 * two repeating tasks on that executor: one samples memory and writes the state file, the other
 * (foreground only) measures CPU, evaluates the watermark, notifies listeners and feeds
 * LoadScoreCalculator. StateEditor reads and writes the shared statsJson under the manager's lock,
 * and snapshots combine fresh samples with stored keys into a report JSON.
 */
package com.meituan.metrics.common;

import static java.util.Locale.CHINA;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsReporter;
import com.meituan.metrics.ResourceWatermark.Level;
import com.meituan.metrics.ResourceWatermark.LoadInfo;
import com.meituan.metrics.ResourceWatermark.LoadLevelListener;
import com.meituan.metrics.callback.ExpConfig;
import com.meituan.metrics.laggy.LaggyEventListener;
import com.meituan.metrics.laggy.LaggyStackFrame;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.metrics.util.FileLineReader;
import com.meituan.snare.NativeCrashHandler;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileCacheUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Eagerly created singleton exposed as INSTANCE. The instance is also the lock for its
 * synchronized methods, for the foreground task and for StateEditor blocks, so state reads and
 * writes from the executor and from callers run one at a time.
 */
public final class BgExpStateManager implements ComponentCallbacks2, LaggyEventListener {
    private static final String TAG = "Metrics.BgExp";
    private static final String STATE_DIR = "tombstone";
    private static final String FILE_SUFFIX = ".stat";
    /**
     * Period of the foreground load task in ms. It is read only when startMonitor schedules the
     * task, so a "load_t" value from loadConfig takes effect only if loaded before that first
     * schedule.
     */
    public static int loadIntervalMs = 3000;
    public static final BgExpStateManager INSTANCE = new BgExpStateManager();
    /**
     * Live state map whose keys are the decimal strings of integer keys. The first StateEditor
     * loads it lazily from stateFilePath, and flush or flushAsync write it back.
     */
    public volatile JSONObject statsJson;

    /**
     * Second parse of the same file text, so it holds the state left by the previous run. Backup
     * editors read and write it, but nothing ever persists it; updateStableState relies on this to
     * detect a version change.
     */
    public volatile JSONObject statsJsonBackup;
    public String stateFilePath;
    public ScheduledExecutorService delayExecutor;
    /**
     * Started when the manager is built, so its first get() reports average CPU usage from
     * construction until that call; later calls return the same frozen value.
     */
    public final BgExpStateManager.CpuUsageFuture initCpuFuture = new BgExpStateManager.CpuUsageFuture();
    /**
     * Measures CPU usage from its creation. The foreground task reads it into originCpu on each
     * tick and then replaces it, so each reading spans about one load interval.
     */
    public Future<Double> latestCpuFuture;
    /**
     * Last CPU usage in percent of all cores, or -1 before any reading; getCpuScore maps it to a
     * score band.
     */
    public double originCpu;
    public volatile boolean monitoring;
    /**
     * Becomes true after updateStableState runs, so the per-process keys are written once per
     * process.
     */
    public volatile boolean stableStateUpdated;
    /**
     * Set last in registerListeners. While it is false, editors, snapshots and score methods
     * return early or return defaults.
     */
    public volatile boolean enabled;
    public ScheduledFuture<?> monitorFuture;
    public JSONObject config;
    /**
     * Last level from onTrimMemory, -1 until the first callback; getMemScore scores only 5, 10 and
     * 15.
     */
    public int trimLevel = -1;
    /**
     * Weight of the newest raw score in computeLoadScore's smoothing; 0.8 keeps 20% of the
     * previous score.
     */
    public double alpha = 0.8;
    /**
     * Metric weights. Only metrics above their threshold take part, and their weights are
     * renormalized to sum to 1.
     */
    public double cpuCoefficient = 0.25;
    public double memoryCoefficient = 0.25;
    public double batteryCoefficient = 0.25;
    public double thermalCoefficient = 0.25;
    /**
     * Last smoothed score. The value 0 means no history, so the next raw score is taken as is.
     */
    public int loadScore = 0;
    /**
     * Level from the previous foreground tick, compared against the new one to detect changes.
     */
    public String watermarkLevel = "NONE";
    /**
     * Level bounds: a score below middleScore is LOW, below highScore is MID, and anything else is
     * HIGH.
     */
    public int middleScore = 50;
    public int highScore = 80;
    /**
     * Wall time of the last foreground tick; collectStats reports the ms elapsed since it, which
     * is large while this is still 0.
     */
    public long lastCollectTime;
    /**
     * A metric score must exceed its threshold to enter the weighted score; thermalThreshold
     * applies to the thermal status score.
     */
    public int cpuThreshold = 65;
    public int memThreshold = 85;
    public int batteryThreshold = 90;
    public int thermalThreshold = 75;
    /**
     * Copy-on-write, so the monitor thread can iterate the listeners while other threads add to
     * them.
     */
    public final CopyOnWriteArrayList<LoadLevelListener> listeners = new CopyOnWriteArrayList<>();
    public DeviceUtil.DeviceLevel deviceLevel = DeviceUtil.DeviceLevel.UN_KNOW;
    /**
     * The device level is looked up once, on the first foreground tick, and getCpuScore uses it
     * only when cpuScoreByDeviceLevel is set.
     */
    public boolean deviceLevelDone = false;
    public boolean cpuScoreByDeviceLevel = false;
    /**
     * Lag events counted by onLaggyEvent since the last foreground tick, which stores the count as
     * a lag sample and then resets it.
     */
    public int laggyCount = 0;
    public final LoadScoreCalculator loadScorer = new LoadScoreCalculator();
    public int pid = Process.myPid();

    /**
     * Builds stateFilePath as filesDir/tombstone/<process name>.stat, so each process has its own
     * file, and creates the file when absent. Any exception is only logged; the path stays set if
     * it was built before the failure.
     */
    private BgExpStateManager() {
        final Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        try {
            File fileDir = context.getFilesDir();
            stateFilePath = new StringBuilder(fileDir.getAbsolutePath()).append("/").append(STATE_DIR)
                    .append("/").append(ProcessUtils.getCurrentProcessName()).append(FILE_SUFFIX).toString();
            File stateFile = new File(stateFilePath);
            if (!stateFile.exists()) {
                stateFile.createNewFile();
            }
            MetricsLog.debugFormattedSafe(TAG, "StateManager stateKey:%s",
                    stateFilePath);
        } catch (Throwable e) {
            MetricsLog.debugFormattedSafe(TAG, "StateManager exception",
                    e.getMessage());
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    // ==================================================================================
    // Public APIs
    // ==================================================================================

    public synchronized void startMonitor() {
        // Returns while registerListeners has not finished, which also ensures delayExecutor
        // exists before it is used below.
        if (!enabled) {
            return;
        }
        // Repeated calls return here, so the two periodic tasks are not scheduled again.
        if (monitoring) return;

        monitoring = true;
        if (monitorFuture == null || monitorFuture.isCancelled()) {
            MetricsLog.debug(TAG, "StateManager start monitor...");
            // Writes total memory, version, core count, pid and the upgrade flag before the first
            // periodic flush, so the file carries them.
            updateStableState();
            // Every 30 s, samples memory at LOW and writes the whole state file synchronously on
            // the executor thread.
            monitorFuture = delayExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    sampleMemory(Level.LOW);
                    newStateEditor().flush();
                }
            }, 30, 30, TimeUnit.SECONDS);

            // Load task at loadIntervalMs. Its whole body holds the manager lock, so
            // evaluateWatermark, collectSnapshot and the score state are not updated halfway
            // through a tick.
            delayExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    synchronized (BgExpStateManager.this) {
                        // In background the CPU future is left as it is, so the next foreground
                        // tick measures over the whole span since the last replacement.
                        if (!AppBus.foreground) return;
                        try {
                            // get() freezes the old future's value at this moment, and a fresh
                            // future starts the next interval. Example: 400 ms of CPU in a 3000 ms
                            // interval on 8 cores gives 400*100/(3000*8) ≈ 1.67.
                            originCpu = latestCpuFuture == null ? -1 : latestCpuFuture.get();
                            latestCpuFuture = new BgExpStateManager.CpuUsageFuture();
                        } catch (Throwable e) {
                            MetricsLog.debug(TAG, Log.getStackTraceString(e));
                        }
                        try {
                            LoadInfo loadInfo = evaluateWatermark();
                            if (null != loadInfo) {
                                // Listeners hear only about changes to LOW, MID or HIGH. A change
                                // to NONE updates watermarkLevel silently, so a later return to
                                // any level notifies again.
                                if (null != watermarkLevel && !watermarkLevel.equals(loadInfo.level)) {
                                    if (!LEVEL_NONE.equals(loadInfo.level)) {
                                        for (LoadLevelListener l : listeners) {
                                            if (null != l) l.onLoadLevelChanged();
                                        }
                                    }
                                    watermarkLevel = loadInfo.level;
                                }
                            }
                            // Feeds the RSI windows. Type 1 takes the CPU score from details
                            // (stored as an integer string, which optDouble parses), type 5 the
                            // smoothed load score, and type 4 the lag events seen since the
                            // previous tick.
                            if (null != loadInfo) {
                                if (null != loadInfo.details) {
                                    loadScorer.addSample(new LoadSample(1, loadInfo.details.optDouble("cpu")));
                                }
                                loadScorer.addSample(new LoadSample(5, loadInfo.score));
                                loadScorer.addSample(new LoadSample(4, laggyCount * 1.0));
                                laggyCount = 0;
                            }
                            // Set even when evaluateWatermark returned null, so LatestDurationMs
                            // measures from the last tick, not from the last successful
                            // evaluation.
                            lastCollectTime = System.currentTimeMillis();
                            sampleMemory(Level.HIGH);

                            if (!deviceLevelDone) {
                                deviceLevel = DeviceUtil.getDeviceLevel(AppContextHolder.InstanceHolder.INSTANCE.getContext());
                                deviceLevelDone = true;
                            }

                        } catch (Throwable e) {
                            MetricsLog.debug(TAG, Log.getStackTraceString(e));
                        }
                    }
                }
            }, loadIntervalMs, loadIntervalMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Calls updateStableState, which does nothing once it has run, then overwrites the per-session
     * keys with -1, 0, "null", "NULL" or "" markers and persists them on the executor. Keys not
     * listed here, such as 3, 5, 6, 16, 21 and 32, keep their values.
     */
    public synchronized void reset() {
        if (!enabled) return;
        updateStableState();
        final BgExpStateManager.StateEditor editor = newStateEditor();
        editor.put2(14, -1);
        editor.put2(15, -1);
        editor.put2(24, 0);
        editor.put2(25, 0);
        editor.put2(11, -1);
        editor.put2(10, -1);
        editor.put2(9, -1);
        editor.put2(7, -1);
        editor.put2(8, -1);
        editor.put2(4, -1);
        editor.put2(1, -1);
        editor.put2(2, -1);
        editor.put2(18, -1);
        editor.put2(17, -1);
        editor.put2(19, "null");
        editor.put2(12, "null");
        editor.put2(23, -1);
        editor.put2(22, -1);
        editor.put2(20, "NULL");
        editor.put2(26, -1);
        editor.put2(30, -1);
        editor.put2(31, -1);
        editor.put2(33, "");
        editor.flushAsync();
        MetricsLog.debugFormattedSafe(TAG, "resetState: %s", editor.toJsonString());
    }

    /**
     * Takes the report config from the reporter's SampleConfig, which the cast requires to be an
     * ExpConfig. Each field keeps its current value when its key is missing, so the field defaults
     * act as fallbacks.
     */
    public void loadConfig() {
        MetricsReporter.SampleConfig reporterCallback = MetricsReporter.instance.config;
        JSONObject reportConfig;
        if (reporterCallback != null) {
            reportConfig = ((ExpConfig) reporterCallback).reportConfig;
        } else {
            reportConfig = null;
        }
        config = reportConfig;
        // With an empty object every opt call below returns its default, and the score methods,
        // which need config to be non-null, can still run.
        if (config == null) config = new JSONObject();

        loadIntervalMs = config.optInt("load_t", loadIntervalMs);
        alpha = config.optDouble("alpha", alpha);
        cpuCoefficient = config.optDouble("cpu", cpuCoefficient);
        memoryCoefficient = config.optDouble("mem", memoryCoefficient);
        batteryCoefficient = config.optDouble("battery", batteryCoefficient);
        thermalCoefficient = config.optDouble("thermal", thermalCoefficient);
        middleScore = config.optInt("middle_score", middleScore);
        highScore = config.optInt("high_score", highScore);
        cpuThreshold = config.optInt("cpu_threshold", cpuThreshold);
        memThreshold = config.optInt("mem_threshold", memThreshold);
        batteryThreshold = config.optInt("battery_threshold", batteryThreshold);
        thermalThreshold = config.optInt("thermal_threshold", thermalThreshold);
        cpuScoreByDeviceLevel = config.optBoolean("cpu_score_by_device_level", cpuScoreByDeviceLevel);

        // RSI window lengths in seconds for each sample type. Unlike the fields above, these fall
        // back to fixed numbers, so a call resets any window absent from config.
        int cpuRsiT = config.optInt("cpu_rsi_T", 30);
        int thermalRsiT = config.optInt("thermal_rsi_T", 120);
        int temperatureRsiT = config.optInt("temperature_rsi_T", 120);
        int lagRsiT = config.optInt("lag_rsi_T", 30);
        int loadRsiT = config.optInt("load_rsi_T", 60);

        loadScorer.cpuRsiT = cpuRsiT;
        loadScorer.thermalRsiT = thermalRsiT;
        loadScorer.temperatureRsiT = temperatureRsiT;
        loadScorer.lagRsiT = lagRsiT;
        loadScorer.loadRsiT = loadRsiT;
    }

    private static final long KB = 1024;

    /**
     * Builds the report from stored keys plus live Java heap, CPU and ART GC figures; key reads
     * give -1 for keys never written. Any exception stops the filling, and if it happens before
     * info is attached the output has only root fields.
     */
    public JSONObject collectStats(Level level, Future<Double> cpuFuture) {
        BgExpStateManager.StateEditor editor = INSTANCE.newStateEditor();
        JSONObject output = new JSONObject();
        JSONArray info = new JSONArray();
        JSONObject data0 = new JSONObject();
        try {
            final long collectTime = System.currentTimeMillis();

            // root fields
            output.put("collectTime", collectTime);
            // Key 6 is the core count and key 5 the total memory, both from updateStableState. Key
            // 4 is free memory in bytes (MemFree plus MemAvailable) from sampleMemory.
            output.put("ncpu", editor.getLong(6, -1));
            output.put("phoneTotalMemoryByte", editor.getLong(5, -1));
            output.put("phoneFreeMemoryByte", editor.getLong(4, -1));
            output.put("collectCount", 1);

            // info[0]
            data0.put("appLibcMemByte", editor.getLong(3, -1));
            data0.put("appUsedJavaMemByte", Runtime.getRuntime().totalMemory()
                    - Runtime.getRuntime().freeMemory());
            data0.put("appFreeJavaMemByte", Runtime.getRuntime().freeMemory());
            // Each CpuUsageFuture computes once and then freezes. Calling get on latestCpuFuture
            // here therefore fixes the value that the next foreground tick will read into
            // originCpu.
            data0.put("appCpuUsageUserDefine", cpuFuture == null ? 0 : cpuFuture.get());
            data0.put("appCpuUsageFromInit2Now", initCpuFuture == null ? 0 : initCpuFuture.get());
            data0.put("appCpuUsageLatest", latestCpuFuture == null ? 0 : latestCpuFuture.get());
            data0.put("LatestDurationMs", System.currentTimeMillis() - lastCollectTime);
            data0.put("batteryLevel", editor.getLong(9, -1));
            data0.put("batteryTemperature", editor.getLong(10, -1));
            data0.put("thermal", editor.getLong(11, -1));
            // Key 32 is 1 when the version name differs from the one stored by the previous run
            // (see updateStableState).
            long appUpgrade = editor.getLong(32, -1);
            data0.put("appUpgrade", appUpgrade);
            try {
                // ART reports these stats as strings. A missing stat gives a null value, so no
                // field is added for it.
                Map<String, String> arts = Debug.getRuntimeStats();
                if (null != arts && !arts.isEmpty()) {
                    data0.put("blockingGcCount", arts.get("art.gc.blocking-gc-count"));
                    data0.put("blockingGcTime", arts.get("art.gc.blocking-gc-time"));
                    data0.put("gcCount", arts.get("art.gc.gc-count"));
                    data0.put("gcTime", arts.get("art.gc.gc-time"));
                }
            } catch (Throwable ignored) {
            }
            // MID adds RSS, thread count and nonvoluntary switches (keys 2, 30, 31) and LOW adds
            // PSS (key 1). Other levels add neither, even when sampleMemory read them.
            if (level == Level.MID) {
                data0.put("nonVoluntaryCtxSwitch", editor.getLong(31, -1));
                data0.put("appRssByte", editor.getLong(2, -1));
                data0.put("appNThreads", editor.getLong(30, -1));
            }
            if (level == Level.LOW) {
                data0.put("appPssByte", editor.getLong(1, -1));
            }
            info.put(0, data0);
            output.put("info", info);

        } catch (Throwable ignored) {
        }
        return output;
    }

    // 超过阈值的指标按系数加权得出负载分，再与上次得分做指数平滑
    public double computeLoadScore(JSONObject stats, double phoneCpu,
                                   double phoneMem, double phoneBat, double cachedPss) {
        double curLoadScore = 0;
        double cpuCoefficient = this.cpuCoefficient;
        double memoryCoefficient = this.memoryCoefficient;
        double batteryCoefficient = this.batteryCoefficient;
        double thermalCoefficient = this.thermalCoefficient;
        // sum collects the weights of metrics above their threshold, and each such metric then
        // gets weight/sum. Example: cpu 80 > 65 and mem 90 > 85 with the rest below gives sum 0.5,
        // a share of 0.5 each, and a raw score of 0.5*80 + 0.5*90 = 85.
        double sum = 0;
        if (phoneCpu > cpuThreshold) {
            sum += cpuCoefficient;
        }
        if (phoneMem > memThreshold) {
            sum += memoryCoefficient;
        }
        if (phoneBat > batteryThreshold) {
            sum += batteryCoefficient;
        }
        if (cachedPss > thermalThreshold) {
            sum += thermalCoefficient;
        }
        // When no metric passes its threshold, the score is the largest metric capped at
        // middleScore - 1, so it can reach LOW at most. Example: cpu 45, mem 30, battery 5,
        // thermal 0 gives topKey cpu and 45; all -1 gives -1.
        if (Math.abs(sum) < ZERO_EPS) {
            Pair<String, Double> top = pickTopKey(phoneCpu,
                    phoneMem, phoneBat, cachedPss);
            putSafely(stats, "topKey", top.first);
            curLoadScore = Math.min(top.second, middleScore - 1);
        } else {
            if (phoneCpu > cpuThreshold) {
                double c = cpuCoefficient / sum;
                curLoadScore += c * phoneCpu;
                putSafely(stats, "cpu", String.format(CHINA, "%.0f", phoneCpu));
                putSafely(stats, "cpuCoefficient", String.format(CHINA, "%.2f", c));
            }
            if (phoneMem > memThreshold) {
                double c = memoryCoefficient / sum;
                curLoadScore += c * phoneMem;
                putSafely(stats, "mem", String.format(CHINA, "%.0f", phoneMem));
                putSafely(stats, "memoryCoefficient", String.format(CHINA, "%.2f", c));
            }
            if (phoneBat > batteryThreshold) {
                double c = batteryCoefficient / sum;
                curLoadScore += c * phoneBat;
                putSafely(stats, "battery", String.format(CHINA, "%.0f", phoneBat));
                putSafely(stats, "batteryCoefficient", String.format(CHINA, "%.2f", c));
            }
            if (cachedPss > thermalThreshold) {
                double c = thermalCoefficient / sum;
                putSafely(stats, "thermal", String.format(CHINA, "%.0f", cachedPss));
                putSafely(stats, "thermalCoefficient", String.format(CHINA, "%.2f", c));
                curLoadScore += c * cachedPss;
            }
            putSafely(stats, "topKey", pickTopKey(phoneCpu, phoneMem, phoneBat, cachedPss).first);
            MetricsLog.debugFormatted(TAG, "curLoadScore: ", curLoadScore);
        }

        // A negative raw score, as when every metric is -1, returns -1 without touching loadScore,
        // and evaluateWatermark then reports NONE.
        if (curLoadScore < 0) {
            return -1;
        }
        // Exponential smoothing, with the raw score truncated first. Example: previous 60, raw
        // 85.7, alpha 0.8 gives 0.2*60 + 85*0.8 = 80, which becomes the new loadScore.
        int finalLoadScore = loadScore == 0 ? (int) curLoadScore
                : (int) ((1 - alpha) * loadScore + (int) curLoadScore * alpha);
        loadScore = finalLoadScore;
        MetricsLog.debugFormatted(TAG, "finalLoadScore: ", finalLoadScore);
        return finalLoadScore;
    }

    // 计算 cpu 负载得分
    public double getCpuScore() {
        if (!enabled || config == null) return -1;
        // cpu_score_by_device_level lowers every band bound by 10 on MIDDLE devices and by 20 on
        // LOW ones. Example: originCpu 50 scores 65 (below 60) normally, but 90 on a LOW device
        // (below 80 - 20). Negative readings and readings of 100 or more give -1.
        int defaultVal = 0;
        try {
            if (cpuScoreByDeviceLevel) {
                if (deviceLevel == DeviceUtil.DeviceLevel.MIDDLE) defaultVal = 10;
                if (deviceLevel == DeviceUtil.DeviceLevel.LOW) defaultVal = 20;
            }
            if (originCpu < 0) return -1;
            if (originCpu < 40 - defaultVal)
                return config.optInt("CPU_USAGE_LIGHT", 45);
            else if (originCpu < 60 - defaultVal)
                return config.optInt("CPU_USAGE_MODERATE", 65);
            else if (originCpu < 70 - defaultVal)
                return config.optInt("CPU_USAGE_SEVERE", 80);
            else if (originCpu < 80 - defaultVal)
                return config.optInt("CPU_USAGE_CRITICAL", 90);
            else if (originCpu < 90 - defaultVal)
                return config.optInt("CPU_USAGE_EMERGENCY", 100);
            else if (originCpu < 100) return 100;
            return -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    // 计算 温度 负载得分
    public double getThermalScore() {
        if (!enabled || config == null) return -1;
        double thermalScore;
        try {
            // The thermal status is the one stored in ExitInfoCache.cachedPss by registerListeners
            // and its listener. Values 0 to 6 are PowerManager's THERMAL_STATUS_NONE to
            // THERMAL_STATUS_SHUTDOWN, each mapped to a configurable score; anything else gives
            // -1.
            int thermalStatus = ExitInfoCache.cachedPss;
            if (thermalStatus == 0) {
                thermalScore = config.optInt("THERMAL_STATUS_NONE", 0);
            } else if (thermalStatus == 1) {
                thermalScore = config.optInt("THERMAL_STATUS_LIGHT", 25);
            } else if (thermalStatus == 2) {
                thermalScore = config.optInt("THERMAL_STATUS_MODERATE", 45);
            } else if (thermalStatus == 3) {
                thermalScore = config.optInt("THERMAL_STATUS_SEVERE", 65);
            } else if (thermalStatus == 4) {
                thermalScore = config.optInt("THERMAL_STATUS_CRITICAL", 80);
            } else if (thermalStatus == 5) {
                thermalScore = config.optInt("THERMAL_STATUS_EMERGENCY", 90);
            } else if (thermalStatus == 6) {
                thermalScore = config.optInt("THERMAL_STATUS_SHUTDOWN", 100);
            } else {
                thermalScore = -1;
            }
            MetricsLog.debugFormatted(TAG, "thermal score: ", thermalScore);
            return thermalScore;
        } catch (Throwable ignored) {
        }
        return -1;
    }

    // 计算 内存压力 负载得分
    public double getMemScore() {
        if (!enabled || config == null) return -1;
        int memScore;
        try {
            // 5, 10 and 15 are ComponentCallbacks2's TRIM_MEMORY_RUNNING_MODERATE, LOW and
            // CRITICAL. Other levels, including the background ones, give -1, which stays below
            // the default memThreshold.
            if (trimLevel == 5) {
                memScore = config.optInt("TRIM_MEMORY_RUNNING_MODERATE", 30);
            } else if (trimLevel == 10) {
                memScore = config.optInt("TRIM_MEMORY_RUNNING_LOW", 60);
            } else if (trimLevel == 15) {
                memScore = config.optInt("TRIM_MEMORY_RUNNING_CRITICAL", 90);
            } else {
                memScore = -1;
            }
            MetricsLog.debugFormatted(TAG, "mem score: ", memScore);
        } catch (Throwable ignored) {
            return -1;
        }
        return memScore;
    }


    /**
     * Scores above 100 are replaced by -1, which keeps them below every default threshold.
     */
    public synchronized LoadInfo evaluateWatermark() {
        if (!enabled) return null;
        try {
            double phoneCpu = getCpuScore();
            if (phoneCpu > 100) phoneCpu = -1;
            // The battery metric is the drained percentage of the level in
            // ExitInfoCache.cachedReason. Level 95 gives 5, while level 8 gives 92, which passes
            // the default batteryThreshold of 90.
            double phoneBat = 100 - ExitInfoCache.cachedReason;
            if (phoneBat > 100) phoneBat = -1;
            double cachedPss = getThermalScore();
            if (cachedPss > 100) cachedPss = -1;
            double phoneMem = getMemScore();
            if (phoneMem > 100) phoneMem = -1;
            JSONObject statsAdopt = new JSONObject();
            // computeLoadScore also updates loadScore, so any call of this method, not only the
            // monitor's, advances the smoothing.
            double score = computeLoadScore(statsAdopt, phoneCpu,
                    phoneMem, phoneBat, cachedPss);
            JSONObject details = new JSONObject();
            JSONObject coefficients = new JSONObject();
            putRsiStats(details, phoneCpu, phoneMem, phoneBat, cachedPss);
            putCoefficients(coefficients);

            final LoadInfo loadInfo = new LoadInfo();
            loadInfo.score = (int) score;
            // With the default bounds, -1 is NONE, 45 is LOW, 79 is MID and 80 is HIGH.
            loadInfo.level = loadInfo.score < 0 ? "NONE" :
                    loadInfo.score < middleScore ? "LOW" :
                            loadInfo.score < highScore ? "MID" : "HIGH";
            loadInfo.alpha = alpha;
            loadInfo.details = details;
            loadInfo.coefficient = coefficients;
            loadInfo.adopt = statsAdopt;
            return loadInfo;
        } catch (Throwable th) {
            MetricsLog.debug(TAG, Log.getStackTraceString(th));
            return null;
        }
    }

    /**
     * Records the truncated metric scores, the five RSI values (each -1 while its window is too
     * short), the window lengths, and the raw inputs: battery temperature in °C, thermal status,
     * CPU percentage and trim level.
     */
    public void putRsiStats(JSONObject details, double phoneCpu,
                            double phoneMem, double phoneBat, double cachedPss) {
        putSafely(details, "cpu", String.format(CHINA, "%d", (int) phoneCpu));
        putSafely(details, "mem", String.format(CHINA, "%d", (int) phoneMem));
        putSafely(details, "battery", String.format(CHINA, "%d", (int) phoneBat));
        putSafely(details, "thermal", String.format(CHINA, "%d", (int) cachedPss));
        putSafely(details, "loadRSI", String.format(CHINA, "%.2f",
                loadScorer.getLoadRsi()));
        putSafely(details, "cpuRSI", String.format(CHINA, "%.2f",
                loadScorer.getCpuRsi()));
        putSafely(details, "temperatureRSI", String.format(CHINA, "%.2f",
                loadScorer.getTemperatureRsi()));
        putSafely(details, "thermalRSI", String.format(CHINA, "%.2f",
                loadScorer.getThermalRsi()));
        putSafely(details, "lagRSI", String.format(CHINA, "%.2f",
                loadScorer.getLagRsi()));
        String s = "{cpuRSI_T: " + loadScorer.cpuRsiT +
                ", thermalRSI_T: " + loadScorer.thermalRsiT +
                ", temperatureRSI_T: " + loadScorer.temperatureRsiT +
                ", loadRSI_T: " + loadScorer.loadRsiT +
                ", lagRSI_T: " + loadScorer.lagRsiT + "}";
        putSafely(details, "T", s);

        putSafely(details, "originTemperature", String.format(CHINA, "%d",
                ExitInfoCache.cachedImportance));
        putSafely(details, "originThermal", String.format(CHINA, "%d",
                ExitInfoCache.cachedPss));
        putSafely(details, "originCpu", String.format(CHINA, "%.2f",
                originCpu));
        putSafely(details, "originMem", String.format(CHINA, "%d",
                trimLevel));

        final Pair<String, Double> pair = pickTopKey(phoneCpu, phoneMem, phoneBat, cachedPss);
        putSafely(details, "topKey", pair.first);
    }

    public void putCoefficients(JSONObject coefficients) {
        putSafely(coefficients, "cpuCoefficient", String.format(CHINA, "%.2f",
                cpuCoefficient));
        putSafely(coefficients, "memoryCoefficient", String.format(CHINA, "%.2f",
                memoryCoefficient));
        putSafely(coefficients, "batteryCoefficient", String.format(CHINA, "%.2f",
                batteryCoefficient));
        putSafely(coefficients, "thermalCoefficient", String.format(CHINA, "%.2f",
                thermalCoefficient));
    }

    /**
     * Writes readings into the shared state without flushing; callers decide when to persist.
     * Levels with a higher enum ordinal add the /proc/self/status fields and PSS.
     */
    public void sampleMemory(Level level) {
        try {
            final BgExpStateManager.StateEditor editor = BgExpStateManager.INSTANCE.newStateEditor();

            // 01. app native 分配内存
            long allocatedBytes = NativeCrashHandler.mallinfo();
            // Key 3 holds the native allocated bytes from NativeCrashHandler.mallinfo.
            editor.put2(3, allocatedBytes);

            // 02. 手机空闲 Mem
            final long[] output = new long[2];
            FileLineReader.readLines("/proc/meminfo", new FileLineReader.LineCallback() {
                @Override
                public boolean onLine(String line) {
                    if (line.startsWith("MemFree:")) {
                        output[0] = parseMemValue(line);
                    } else if (line.startsWith("MemAvailable:")) {
                        output[1] = parseMemValue(line);
                    }
                    return output[0] == 0 || output[1] == 0;
                }
            });
            // Key 4 is set to -1 first, so a partial read does not leave an old value. It gets a
            // real value only when both fields parsed: 500000 + 1500000 kB times 1024 gives
            // 2048000000 bytes.
            editor.put2(4, -1);
            if (output[0] > 0 && output[1] > 0) {
                editor.put2(4, (output[0] + output[1]) * 1024);
            }
            MetricsLog.debugFormattedSafe("Metrics.BgExp", "allocBytes:%d phoneFreeMB:%d",
                    allocatedBytes, (output[0] + output[1]) / 1024L);

            // 03. RSS、线程数、非自愿上下文切换: /proc/self/status
            if (level.ordinal() >= 1) {
                // counter counts the three fields found, and the callback returns false once all
                // three are seen. VmRSS is in kB, so "VmRSS: 204800 kB" gives 209715200 bytes in
                // key 2.
                final int[] counter = new int[1];
                FileLineReader.readLines("/proc/self/status", new FileLineReader.LineCallback() {
                    @Override
                    public boolean onLine(String line) {
                        if (line.startsWith("VmRSS:")) {
                            line = line.replace("VmRSS:", "").replace("kB", "").trim();
                            long appRssByte = Integer.parseInt(line) * KB;
                            editor.put2(2, appRssByte);
                            counter[0]++;
                        } else if (line.startsWith("Threads:")) {
                            line = line.replace("Threads:", "").trim();
                            editor.put2(30, Integer.parseInt(line));
                            counter[0]++;
                        } else if (line.startsWith("nonvoluntary_ctxt_switches:")) {
                            line = line.replace("nonvoluntary_ctxt_switches:", "").trim();
                            editor.put2(31, Integer.parseInt(line));
                            counter[0]++;
                        }
                        return counter[0] != 3;
                    }
                });
            }

            // 04. APP使用物理内存(pss)，1s 内复用上次的结果
            if (level.ordinal() >= 2) {
                // Debug.getMemoryInfo results are reused for 1000 ms of uptime through the shared
                // ExitInfoCache.memoryInfo, which the first call allocates. getTotalPss is in kB,
                // so key 1 holds bytes.
                long now = SystemClock.uptimeMillis();
                Debug.MemoryInfo memoryInfo = ExitInfoCache.memoryInfo;
                if (memoryInfo == null || now - ExitInfoCache.timestamp >= 1000L) {
                    if (memoryInfo == null) {
                        ExitInfoCache.memoryInfo = new Debug.MemoryInfo();
                    }
                    Debug.getMemoryInfo(ExitInfoCache.memoryInfo);
                    ExitInfoCache.timestamp = now;
                    memoryInfo = ExitInfoCache.memoryInfo;
                }
                long pss = memoryInfo.getTotalPss() * KB;
                editor.put2(1, pss);
                MetricsLog.debug(TAG, "APP_PSS:" + pss);
            }

        } catch (Throwable ignored) {
        }
    }

    /**
     * Splits on whitespace, so "MemFree:   123456 kB" gives 123456. A single-token line gives -1,
     * and a non-numeric second token throws NumberFormatException.
     */
    public static long parseMemValue(String linePart2) {
        String[] details = linePart2.split("\\s+");
        return details.length < 2 ? -1 : Long.parseLong(details[1]);
    }

    /**
     * Holds the manager lock across sampling and reading, so the foreground task cannot change the
     * state between the two steps. Returns an empty object when disabled or on failure.
     */
    public synchronized JSONObject collectSnapshot(Level level, Future<Double> cpuFuture) {
        if (!enabled) {
            return new JSONObject();
        }
        try {
            sampleMemory(level);
            return collectStats(level, cpuFuture);
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    /**
     * Runs once per process. Key 21 goes to the live map, but the comparison reads a backup
     * editor, which still holds the version from the previous run's file. appUpgrade is therefore
     * 1 after a version change, and also when no version was stored, since the default "" then
     * differs.
     */
    public void updateStableState() {
        if (stableStateUpdated) return;
        long totalMem = DeviceUtil.readMemInfo("MemTotal:");
        String currentVersion = MetricxGlobals.provider.getVersionName();
        StateEditor editor = newStateEditor();
        editor.put2(5, totalMem);
        editor.put2(21, currentVersion);
        editor.put2(6, DeviceUtil.getCpuCoreCount());
        editor.put2(16, pid);
        int appUpgrade = !currentVersion.equals(new StateEditor(true).
                getString(21, "")) ? 1 : 0;
        editor.put2(32, appUpgrade);
        stableStateUpdated = true;
        MetricsLog.debugFormattedSafe(TAG, "update stable state: totalMem:%d upgrade:%d pid:%d version:%s",
                totalMem, appUpgrade, pid, currentVersion);
    }

    /**
     * Main process only. Seeds the cached thermal status, battery level and battery temperature
     * from current values, and registers listeners that keep them current and feed RSI samples. It
     * then creates the executor and the first CPU future and loads config before enabling, so no
     * caller past the enabled check finds these unset.
     */
    public synchronized void registerListeners() {
        if (!ProcessUtils.isMainProcess(AppContextHolder.InstanceHolder.INSTANCE.getContext())) {
            return;
        }
        // 注册温度变化监听
        final Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // addThermalStatusListener and getCurrentThermalStatus are PowerManager APIs from API
        // level 29.
        pm.addThermalStatusListener(new PowerManager.OnThermalStatusChangedListener() {
            @Override
            public void onThermalStatusChanged(int status) {
                try {
                    // Events that arrive before enabled and config are set are dropped, including
                    // those during the rest of this method.
                    if (!enabled || config == null) return;
                    ExitInfoCache.cachedPss = status;
                    // Type 2 sample of the score for the new status; the raw status is also stored
                    // as key 11.
                    loadScorer.addSample(new LoadSample(2, getThermalScore()));
                    newStateEditor().put2(11, status);
                    MetricsLog.debugFormattedSafe(TAG, "thermal status: %d", status);
                } catch (Throwable ignored) {
                }
            }
        });
        // 直接获取当前状态
        int status = pm.getCurrentThermalStatus();
        ExitInfoCache.cachedPss = status;
        MetricsLog.debugFormatted(TAG, "thermalState: ", status);

        // 获取当前电量状态
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // 获取当前电量
        if (bm != null) {
            ExitInfoCache.cachedReason =
                    bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            MetricsLog.debugFormatted(TAG, "phoneBatLevel: ", ExitInfoCache.cachedReason);
        }
        // 注册电池状态变化监听
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent == null || !enabled || config == null) return;
                    // 更新电量
                    ExitInfoCache.cachedReason = intent
                            .getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    // 更新温度
                    int batteryTemperature = intent
                            .getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 352 becomes 35 by
                    // integer division. The result is both a type 3 sample and key 10; the level
                    // is key 9.
                    ExitInfoCache.cachedImportance = batteryTemperature / 10;
                    loadScorer.addSample(new LoadSample(3, ExitInfoCache.cachedImportance));
                    newStateEditor().put2(9, ExitInfoCache.cachedReason);
                    newStateEditor().put2(10, ExitInfoCache.cachedImportance);
                } catch (Throwable ignored) {
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // 当前电池温度(sticky broadcast)
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            ExitInfoCache.cachedImportance = temperature / 10;
            MetricsLog.debugFormatted(TAG, "phoneBatTemperature: ", ExitInfoCache.cachedImportance);
        }

        // Single-thread scheduled executor named metricx-delay-task, which runs both periodic
        // tasks and flushAsync writes in order.
        delayExecutor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
        latestCpuFuture = new BgExpStateManager.CpuUsageFuture();
        // Registers this object for onTrimMemory, which updates trimLevel.
        AppContextHolder.InstanceHolder.INSTANCE.getContext().registerComponentCallbacks(this);
        loadConfig();
        // Set last: every path guarded by enabled may now use delayExecutor, latestCpuFuture and
        // config.
        enabled = true;
    }

    @Override
    public void onTrimMemory(int level) {
        // The latest level wins; getMemScore reads it on each foreground tick.
        trimLevel = level;
        MetricsLog.debug(TAG, "onTrimMemory " + level);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    @Override
    public void onLaggyEvent(long cost, String activity, String method, List<LaggyStackFrame> stackFrames) {
        // startMonitor's foreground task turns this count into a lag sample and resets it.
        laggyCount++;
        MetricsLog.debugFormatted(TAG, "onLaggyEvent cost(ms): ", cost);
    }

    /**
     * Samples at HIGH without a caller-supplied CPU future, so appCpuUsageUserDefine is 0.
     */
    public JSONObject snapshot() {
        return collectSnapshot(Level.HIGH, null);
    }

    // ==================================================================================
    // state utils
    // ==================================================================================
    private static final double ZERO_EPS = 1e-10;

    /**
     * Strict comparisons keep the earlier key on ties, in the order cpu, mem, battery, thermal.
     * Example: cpu 60, mem 60, battery 70 gives ("battery", 70), and all -1 gives ("cpu", -1).
     */
    public Pair<String, Double> pickTopKey(double phoneCpu,
                                           double phoneMem, double phoneBat, double cachedPss) {
        double maxVal = phoneCpu;
        String topKey = "cpu";
        if (phoneMem > maxVal) {
            maxVal = phoneMem;
            topKey = "mem";
        }
        if (phoneBat > maxVal) {
            maxVal = phoneBat;
            topKey = "battery";
        }
        if (cachedPss > maxVal) {
            maxVal = cachedPss;
            topKey = "thermal";
        }
        return new Pair<>(topKey, maxVal);
    }

    /**
     * Skips null values and ignores JSON errors, so one bad field does not stop the building of a
     * details object.
     */
    public void putSafely(JSONObject stats, String k, String v) {
        if (null != v) {
            try {
                stats.put(k, v);
            } catch (Throwable ignored) {
            }
        }
    }

    // load level
    private static final String LEVEL_NONE = "NONE";

    // 读写持久化的状态 json；useBackup 为 true 时操作加载时保存的副本，且不落盘
    public final class StateEditor {

        public boolean useBackup;

        /**
         * Loads the file once, using double-checked locking on the manager. Both maps are parsed
         * from the same text, and an empty or missing file starts as {}. On failure both stay null
         * and the next editor retries; a disabled editor never loads.
         */
        public StateEditor(boolean useBackup) {
            this.useBackup = useBackup;
            if (!enabled) return;
            if (statsJson == null) {
                synchronized (BgExpStateManager.this) {
                    if (statsJson == null) {
                        try {
                            String fileContent = FileCacheUtils.readString(
                                    AppContextHolder.InstanceHolder.INSTANCE.getContext(), stateFilePath);
                            if (TextUtils.isEmpty(fileContent)) {
                                fileContent = "{}";
                            }
                            statsJson = new JSONObject(fileContent);
                            statsJsonBackup = new JSONObject(fileContent);
                        } catch (Throwable e) {
                            statsJson = null;
                            statsJsonBackup = null;
                            MetricsLog.debug(TAG, "Editor Exception " + e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * Serializes statsJson on the executor under the manager lock, so the text includes every
         * put made before the task runs. Backup editors never write.
         */
        public void flushAsync() {
            if (!enabled || useBackup) return;
            delayExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (BgExpStateManager.this) {
                        Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
                        String path = stateFilePath;
                        String content = statsJson.toString();
                        if (context != null && !TextUtils.isEmpty(path)) {
                            FileCacheUtils.getWriter(context, path).write(content, false);
                        }
                    }
                }
            });
        }

        /**
         * Synchronous variant, used by the 30 s task that already runs on the executor thread.
         */
        public void flush() {
            if (!enabled || useBackup) return;
            Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
            String path = stateFilePath;
            String content = statsJson.toString();
            if (context != null && !TextUtils.isEmpty(path)) {
                FileCacheUtils.getWriter(context, path).write(content, false);
            }
        }

        /**
         * Returns a deep copy made by a text round trip, so the caller can change it without
         * touching the shared maps; empty when disabled or on failure.
         */
        public JSONObject copy() {
            boolean backup = useBackup;
            synchronized (BgExpStateManager.this) {
                JSONObject copyOfJson = new JSONObject();
                if (enabled) {
                    try {
                        String text = (backup ? statsJsonBackup : statsJson).toString();
                        copyOfJson = new JSONObject(text);
                    } catch (Throwable e) {
                        MetricsLog.debug(TAG, "jsonObjectCopy exception " + e.getMessage());
                    }
                }
                return copyOfJson;
            }
        }

        public String toJsonString() {
            if (enabled) {
                try {
                    return (useBackup ? statsJsonBackup : statsJson).toString();
                } catch (Throwable e) {
                    return "{}";
                }
            }
            return "{}";
        }

        /**
         * Keys are stored as decimal strings, so key 6 is the field "6". optLong also converts
         * numeric strings, and returns the default for absent or non-numeric values.
         */
        public long getLong(int key, long defaultValue) {
            if (!enabled) {
                return defaultValue;
            }
            synchronized (BgExpStateManager.this) {
                try {
                    return (useBackup ? statsJsonBackup : statsJson)
                            .optLong(String.valueOf(key), defaultValue);
                } catch (Throwable e) {
                    MetricsLog.debug(TAG, "optLong exception " + e.getMessage());
                    return defaultValue;
                }
            }
        }

        public String getString(int key, String defaultValue) {
            if (!enabled) {
                return defaultValue;
            }
            synchronized (BgExpStateManager.this) {
                try {
                    return (useBackup ? statsJsonBackup : statsJson)
                            .optString(String.valueOf(key), defaultValue);
                } catch (Throwable e) {
                    MetricsLog.debugThrowable(TAG, "optString exception ", e);
                    return defaultValue;
                }
            }
        }

        /**
         * Returns this for chaining. A backup editor writes to the backup map, which is never
         * persisted; only flush or flushAsync of a normal editor persist the live map.
         */
        public BgExpStateManager.StateEditor put2(int key, Object value) {
            if (!enabled) {
                return this;
            }
            synchronized (BgExpStateManager.this) {
                try {
                    (useBackup ? statsJsonBackup : statsJson).put(String.valueOf(key), value);
                } catch (Throwable e) {
                    MetricsLog.debug(TAG, "put exception " + e.getMessage());
                }
                return this;
            }
        }

    }

    /**
     * Every editor is a view over the same two shared maps, so creating many is cheap.
     */
    public BgExpStateManager.StateEditor newStateEditor() {
        return new BgExpStateManager.StateEditor(false);
    }

    /**
     * Keeps one time window of samples per metric type, computes an RSI-style ratio of rises to
     * falls over each, and caches the last result per type. Instance methods are synchronized, so
     * the sampling listeners and the monitor thread can share one calculator.
     */
    public static final class LoadScoreCalculator {

        private static final int CALC_CPU_RSI = 1;
        private static final int CALC_THERMAL_RSI = 2;
        private static final int CALC_TEMPERATURE_RSI = 3;
        private static final int CALC_LAG_RSI = 4;
        private static final int CALC_LOAD_RSI = 5;

        /**
         * Newest sample timestamp per type, recorded by selectDeque just before an append. The RSI
         * getters recompute whenever the current newest timestamp differs from it.
         */
        public long lastCpuTs;
        public long lastThermalTs;
        public long lastTemperatureTs;
        public long lastLoadTs;
        public long lastLagTs;

        public double cachedCpuRsi;
        public double cachedThermalRsi;
        public double cachedTemperatureRsi;
        public double cachedLoadRsi;
        public double cachedLagRsi;

        /**
         * Window lengths in seconds per type, set by loadConfig.
         */
        public int cpuRsiT;
        public int thermalRsiT;
        public int temperatureRsiT;
        public int lagRsiT;
        public int loadRsiT;

        /**
         * addSample keeps each deque below 100 samples.
         */
        public final ArrayDeque<LoadSample> cpuSamples = new ArrayDeque<>(100);
        public final ArrayDeque<LoadSample> thermalSamples = new ArrayDeque<>(100);
        public final ArrayDeque<LoadSample> temperatureSamples = new ArrayDeque<>(100);
        public final ArrayDeque<LoadSample> loadSamples = new ArrayDeque<>(100);
        public final ArrayDeque<LoadSample> lagSamples = new ArrayDeque<>(100);

        /**
         * Appends the sample, then drops at most one oldest sample when the span from it to the
         * new one exceeds the window or the deque holds 100. An oversized window therefore shrinks
         * one sample per add. Unknown types are ignored.
         */
        public synchronized void addSample(LoadSample sample) {
            Pair<ArrayDeque<LoadSample>, Integer> pair = selectDeque(sample.type, true);
            ArrayDeque<LoadSample> highPrecSamples = pair.first;
            int rsi_t = pair.second;
            if (highPrecSamples == null) return;
            highPrecSamples.addLast(sample);
            LoadSample first = highPrecSamples.peekFirst();
            if (first == null) return;
            long span = sample.timestamp - first.timestamp;
            if (span > rsi_t * 1000L ||
                    highPrecSamples.size() >= 100) {
                highPrecSamples.removeFirst();
            }
        }

        // 计算 RSI，样本时间跨度不足窗口的 30% 时返回 -1
        public synchronized double calcRsi(ArrayDeque<LoadSample> deque, int type) {
            // Needs at least three samples covering 30% of the window, e.g. 9 s for a 30 s window.
            // Averages the rises and falls between consecutive samples: 10, 20, 15, 25 gives gains
            // 20 and losses 5 over 3 steps, RS 4 and RSI 100 - 100/5 = 80. Flat or falling-only
            // input gives 0, rising-only gives 100.
            if (deque == null || deque.size() < 3) return -1.0;
            Pair<ArrayDeque<LoadSample>, Integer> pair = selectDeque(type, false);
            ArrayDeque<LoadSample> highPrecSamples = pair.first;
            int rsi_t = pair.second;
            if (highPrecSamples == null || rsi_t < 0) return -1.0;
            double gainSum = 0, lossSum = 0;
            LoadSample first = deque.peekFirst();
            LoadSample last = deque.peekLast();
            if (first != null && last != null &&
                    last.timestamp - first.timestamp < rsi_t * 1000L * 0.3) {
                return -1.0;
            }
            Iterator<LoadSample> it = deque.iterator();
            LoadSample prev = it.next();
            while (it.hasNext()) {
                LoadSample cur = it.next();
                double diff = cur.value - prev.value;
                if (diff > 0) {
                    gainSum += diff;
                } else {
                    lossSum += -diff;
                }
                prev = cur;
            }
            int samples = deque.size() - 1;
            double avgGain = gainSum / samples;
            double avgLoss = lossSum / samples;
            if (avgGain == 0 && avgLoss == 0) return 0;
            if (avgLoss == 0) return 100;
            if (avgGain == 0) return 0;
            final double rs = avgGain / avgLoss;
            return 100 - 100 / (rs + 1);
        }

        /**
         * Returns -1 for an empty deque.
         */
        public synchronized long lastTimestamp(ArrayDeque<LoadSample> deque) {
            if (deque.isEmpty() || deque.getLast() == null) return -1;
            return deque.getLast().timestamp;
        }

        /**
         * Cached: recomputed when the deque is empty or its newest timestamp differs from
         * lastCpuTs. The other getters below follow the same rule with their own fields.
         */
        private synchronized double getCpuRsi() {
            if (cpuSamples.isEmpty() ||
                    null == cpuSamples.getLast() || cpuSamples.getLast().timestamp != lastCpuTs) {
                cachedCpuRsi = calcRsi(cpuSamples, CALC_CPU_RSI);
            }
            return cachedCpuRsi;
        }

        private synchronized double getThermalRsi() {
            if (thermalSamples.isEmpty() || null == thermalSamples.getLast() ||
                    thermalSamples.getLast().timestamp != lastThermalTs) {
                cachedThermalRsi = calcRsi(thermalSamples, CALC_THERMAL_RSI);
            }
            return cachedThermalRsi;
        }

        private synchronized double getTemperatureRsi() {
            if (temperatureSamples.isEmpty() || null == temperatureSamples.getLast() ||
                    temperatureSamples.getLast().timestamp != lastTemperatureTs) {
                cachedTemperatureRsi = calcRsi(temperatureSamples, CALC_TEMPERATURE_RSI);
            }
            return cachedTemperatureRsi;
        }

        private synchronized double getLoadRsi() {
            if (loadSamples.isEmpty() ||
                    null == loadSamples.getLast() || loadSamples.getLast().timestamp != lastLoadTs) {
                cachedLoadRsi = calcRsi(loadSamples, CALC_LOAD_RSI);
            }
            return cachedLoadRsi;
        }

        public synchronized double getLagRsi() {
            if (lagSamples.isEmpty() ||
                    null == lagSamples.getLast() || lagSamples.getLast().timestamp != lastLagTs) {
                cachedLagRsi = calcRsi(lagSamples, CALC_LAG_RSI);
            }
            return cachedLagRsi;
        }

        /**
         * Maps types 1 to 5 to their deque and window. With update set, it first records the
         * deque's current newest timestamp; other types give (null, -1).
         */
        public Pair<ArrayDeque<LoadSample>, Integer> selectDeque(int type, boolean update) {
            ArrayDeque<LoadSample> highPrecSamples = null;
            int rsi_t = -1;
            switch (type) {
                case CALC_CPU_RSI:
                    highPrecSamples = cpuSamples;
                    rsi_t = cpuRsiT;
                    if (update && !highPrecSamples.isEmpty())
                        lastCpuTs = lastTimestamp(cpuSamples);
                    break;
                case CALC_THERMAL_RSI:
                    highPrecSamples = thermalSamples;
                    rsi_t = thermalRsiT;
                    if (update && !highPrecSamples.isEmpty())
                        lastThermalTs = lastTimestamp(thermalSamples);
                    break;
                case CALC_TEMPERATURE_RSI:
                    highPrecSamples = temperatureSamples;
                    rsi_t = temperatureRsiT;
                    if (update && !highPrecSamples.isEmpty())
                        lastTemperatureTs = lastTimestamp(temperatureSamples);
                    break;
                case CALC_LAG_RSI:
                    highPrecSamples = lagSamples;
                    rsi_t = lagRsiT;
                    if (update && !highPrecSamples.isEmpty())
                        lastLagTs = lastTimestamp(lagSamples);
                    break;
                case CALC_LOAD_RSI:
                    highPrecSamples = loadSamples;
                    rsi_t = loadRsiT;
                    if (update && !highPrecSamples.isEmpty())
                        lastLoadTs = lastTimestamp(loadSamples);
                    break;
            }
            return new Pair<>(highPrecSamples, rsi_t);
        }

    }

    /**
     * The timestamp is wall time at construction, so window spans follow the system clock.
     */
    public static final class LoadSample {

        public int type;
        public long timestamp;
        public double value;

        public LoadSample(int t, double v) {
            type = t;
            timestamp = System.currentTimeMillis();
            value = v;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Captures process CPU time and uptime at construction. The first get() computes average
     * per-core usage since then, and later calls return that same value. cancel is refused and get
     * ignores its timeout, since the computation does not wait on anything.
     */
    public static final class CpuUsageFuture implements Future<Double> {

        public long startCpuTime = 0L;
        public long startUptime = 0L;
        public boolean computed = false;
        public double cpuUsage = -1;

        public CpuUsageFuture() {
            startCpuTime = Process.getElapsedCpuTime();
            startUptime = SystemClock.uptimeMillis();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return computed;
        }

        @Override
        public Double get() throws ExecutionException, InterruptedException {
            if (!computed) {
                long nowRealtime = SystemClock.uptimeMillis();
                long nowCpuTime = Process.getElapsedCpuTime();
                int ncpu = DeviceUtil.getCpuCoreCount();
                // Needs more than 1 ms elapsed, nonzero start readings and a known core count;
                // otherwise the result is 0. Example: 600 ms of CPU over 2000 ms on 4 cores gives
                // 600*100/(2000*4) = 7.5, rounded to two decimals.
                if (startUptime > 0 && nowRealtime - startUptime > 1
                        && startCpuTime > 0 && ncpu > 0) {
                    float scpu = (nowCpuTime - startCpuTime) * 100.0f;
                    cpuUsage = scpu / ((nowRealtime - startUptime) * ncpu);
                    cpuUsage = Math.round(cpuUsage * 100) / 100.0;
                } else {
                    cpuUsage = 0;
                }
                computed = true;
            }
            return cpuUsage;
        }

        @Override
        public Double get(long timeout, TimeUnit unit)
                throws ExecutionException, InterruptedException, TimeoutException {
            return get();
        }
    }

}
