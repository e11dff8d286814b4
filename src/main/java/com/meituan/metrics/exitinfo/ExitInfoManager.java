/*
 * Reports why the app's previous process ended, using the platform's historical exit records on
 * API 30 and above. On a main-process launch, uploadExitInfo swaps the stored pid for the current
 * one and finds the old process's record. It reports that record at once when it was a foreground
 * exit not requested by the user, and 8 seconds later through ExitInfoReportTask otherwise.
 * reportExitInfo uploads ANR and native-crash traces, turns an ANR trace into an AnrReport, and
 * records an ExitInfoModel. The background and foreground callbacks keep a pid-tagged state in
 * storage that the next launch reads.
 */
package com.meituan.metrics.exitinfo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.crashreporter.CrashReportManager;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.cache.ReportCache;
import com.meituan.metrics.common.ExitInfoCache;
import com.meituan.metrics.laggy.anr.AnrStatistics;
import com.meituan.metrics.laggy.anr.AnrReport;
import com.meituan.metrics.laggy.anr.MetricsAnrManager;
import com.meituan.metrics.laggy.anr.model.AnrTrigger;
import com.meituan.metrics.model.ExitInfoModel;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.common.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ExitInfoManager implements AppBus.BackgroundListener,
        AppBus.ForegroundListener {

    private static final String TAG = "ExitInfoManager";

    /**
     * Singleton holder; volatile so the double-checked lock in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile ExitInfoManager instance;

    /**
     * Pid of the process that built the singleton; it prefixes the last_state value written on
     * background and foreground changes.
     */
    public int pid = -1;

    /**
     * Filled once by loadLastInfo from the CIPS_LAST_INFO store, with "nil" when a key is absent.
     */
    public String lastPage = "";
    public String lastResumeActivity = "";

    public CIPStorageCenter storage;

    /**
     * Guards loadLastInfo so the store is read at most once per process.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Registers for app background and foreground events as soon as the singleton exists, so
     * last_state tracks this process from construction on.
     */
    private ExitInfoManager() {
        pid = android.os.Process.myPid();
        AppBus.AppBusHolder.instance.addBackgroundListener(this, false);
        AppBus.AppBusHolder.instance.addForegroundListener(this, false);
    }

    public static ExitInfoManager getInstance() {
        if (instance == null) {
            synchronized (ExitInfoManager.class) {
                if (instance == null) {
                    instance = new ExitInfoManager();
                }
            }
        }

        return instance;
    }

    @SuppressLint("WrongConstant")
    public void uploadExitInfo(Context context) {
        // Only the main process reads and reports exit records; other processes return without
        // touching the stored pid or the ANR statistics.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        // Stays false when the exit-record path is skipped (API below 30, no records, no matching
        // process, or an exception before a match); in that case the pending ANR statistics are
        // reported at the end instead.
        boolean reportAnr = false;

        if (Build.VERSION.SDK_INT >= 30) {
            try {
                // Throws when the metrics config is missing; the catch below swallows it, so no
                // exit record is read in that case.
                Objects.requireNonNull(MetricsManager.getInstance().getConfig());

                int lastPid;

                CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, "metrics_exit_info", 2);
                // The pid stored by the previous launch, or 0 if none was stored; the current pid
                // is saved right away so the next launch queries this process.
                lastPid = storageCenter.getInteger("KEY_PID", 0);
                storageCenter.setInteger("KEY_PID", android.os.Process.myPid());
                int maxNum = 1;

                // With no saved pid the query passes pid 0, which the platform treats as any pid,
                // so up to 10 recent records are fetched instead of only the one for the known
                // pid.
                if (lastPid == 0) {
                    maxNum = 10;
                }

                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ApplicationExitInfo> exitList = activityManager
                        .getHistoricalProcessExitReasons(context.getPackageName(), lastPid, maxNum);

                if (exitList.isEmpty()) {
                    return;
                }

                String processName = ProcessUtils.getCurrentProcessName(context);
                // Takes the first record whose process name equals the current process name and
                // stops; records of the package's other processes are ignored.
                for (ApplicationExitInfo exitInfo : exitList) {
                    if (TextUtils.equals(processName, exitInfo.getProcessName())) {
                        ExitInfoCache.cachedPid = lastPid;
                        ExitInfoCache.lastExitInfo = exitInfo;

                        boolean lastNotInBackground = true;
                        // onBackground stores pid + "_0"; if the saved value equals that for the
                        // old pid, for example "4321_0" when lastPid is 4321, the old process was
                        // last seen in the background. The flag only feeds the debug log.
                        String lastState = lastPid + "_0";
                        if (lastState.equals(getStorage().getString("last_state", null))) {
                            lastNotInBackground = false;
                        }
                        // 100 is IMPORTANCE_FOREGROUND; 10 and 11 are REASON_USER_REQUESTED and
                        // REASON_USER_STOPPED. A foreground exit not caused by the user is
                        // reported at once, and CrashReportManager also gets it when shouldReportExit
                        // agrees.
                        if (exitInfo.getImportance() == 100 && exitInfo.getReason() != 10 && exitInfo.getReason() != 11) {
                            reportExitInfo(exitInfo);
                            if (shouldReportExit(exitInfo)) {
                                CrashReportManager.getInstance().reportExitInfo(exitInfo);
                            }
                            reportAnr = true;
                        } else {
                            // Other exits are reported 8000 ms later on the ThreadManager thread,
                            // without the CrashReportManager hand-off; reportAnr is set in both
                            // branches because reportExitInfo reports the ANR statistics itself.
                            ThreadManager.getInstance().postDelayed(new ExitInfoReportTask(this, exitInfo), 8000L);
                            reportAnr = true;
                        }
                        MetricsLog.debugFormattedSafe(TAG, "checkFOOM:%b, last not in background:%b", Boolean.FALSE, lastNotInBackground);
                        break;
                    }
                }

                UploadConfig uc = ((UploadConfig.UploadConfigHolder) null).INSTANCE;
                // Submits an UploadTask only when a file exists at the path the storage center
                // resolves for the upload channel.
                File metricsFile = CIPStorageCenter.requestFilePath(context, uc.channel, null);
                if (metricsFile.exists()) {
                    uc.executor.submit(new UploadTask(uc, metricsFile));
                }

            } catch (Throwable e) {
                MetricsLog.debugThrowable(TAG, "uploadExitInfo failed: ", e);
            }
        }

        if (!reportAnr) {
            AnrStatistics.getInstance().report();
        }
    }

    /**
     * Looks up the newest exit record for the given pid and returns it only when its process name
     * matches the current process, caching the pid and record in ExitInfoCache. Returns null for a
     * null context, API below 30, no records, a name mismatch, or any thrown error, which is
     * logged.
     */
    public ApplicationExitInfo getExitInfo(final Context context, int pid) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ApplicationExitInfo> infoList = am.getHistoricalProcessExitReasons(context.getPackageName(), pid, 1);
                if (infoList.isEmpty()) {
                    MetricsLog.debug(TAG, "infoList is empty");
                    return null;
                }
                String processName = ProcessUtils.getCurrentProcessName(context);
                for (ApplicationExitInfo exitInfo : infoList) {
                    if (TextUtils.equals(processName, exitInfo.getProcessName())) {
                        ExitInfoCache.cachedPid = pid;
                        ExitInfoCache.lastExitInfo = exitInfo;
                        return exitInfo;
                    }
                }
            } catch (Throwable e) {
                MetricsLog.info(TAG, e.getMessage());
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void reportExitInfo(final ApplicationExitInfo exitInfo) {
        // Set only for ANR and native-crash exits that have a trace stream; stays null otherwise
        // and is still recorded in the model.
        String traceUrl = null;

        boolean isAnrSkipped = false;
        if (exitInfo.getReason() == ApplicationExitInfo.REASON_ANR || exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
            traceUrl = uploadExitTrace(exitInfo);
            if (exitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                MetricsAnrManager anrManager = MetricsAnrManager.instance;
                // ANR parsing runs only when lastNotUseVsync is true; otherwise the exit record is
                // recorded without an AnrReport.
                if (!anrManager.lastNotUseVsync) {
                    MetricsLog.info("Metrics.MetricsAnrManager", "uploadAnrFromExitInfo: last time use Vsync, return");
                } else {
                    long lastExitTime = anrManager.lastAnrTimestamp;
                    // An ANR within 20 s of the one the ANR manager last reported counts as the
                    // same event: lastAnrTimestamp 100000 and exit timestamp 115000 give 15000 ms,
                    // so only exitInfoRepeatCount is increased.
                    long duration = Math.abs(lastExitTime - exitInfo.getTimestamp());
                    if (duration <= 20 * 1000) {
                        MetricsLog.info("Metrics.MetricsAnrManager", "uploadAnrFromExitInfo: duration <= 20000 ANR already report");
                        AnrStatistics.getInstance().increaseCount("exitInfoRepeatCount");
                    } else {
                        //这里处理一下上次的trace
                        if (MetricsRuntime.getInstance().lagMonitor != null) {
                            StringBuilder mainThread = new StringBuilder();
                            StringBuilder trace = new StringBuilder();
                            InputStream in = null;
                            BufferedReader reader = null;
                            boolean isReading = false;
                            boolean finishRead = false;
                            // Parses the trace in one pass: every line goes into trace, while
                            // mainThread collects frame lines after the first line that ends with
                            // the exit pid or starts with "main" in quotes, up to the first empty
                            // line.
                            try {
                                in = exitInfo.getTraceInputStream();
                                if (in == null) {
                                    isAnrSkipped = true;
                                    AnrStatistics.getInstance().increaseCount("exitInfoFailCount");
                                    MetricsLog.info("Metrics.MetricsAnrManager", "uploadAnrFromExitInfo: empty input stream, return!");
                                } else {
                                    reader = new BufferedReader(new InputStreamReader(in));
                                    String trackLine;
                                    while ((trackLine = reader.readLine()) != null) {
                                        trace.append(trackLine).append('\n');
                                        if (finishRead) {
                                            continue;
                                        }
                                        // The header line itself is not copied into mainThread;
                                        // only lines indented as native frames ("    #") or Java
                                        // frames ("  at ") are.
                                        if (!isReading && (trackLine.endsWith(String.valueOf(exitInfo.getPid())) || trackLine.startsWith("\"main\""))) {
                                            isReading = true;
                                        } else if (isReading) {
                                            if (!TextUtils.isEmpty(trackLine) && !TextUtils.equals(trackLine, "\n")) {
                                                if (trackLine.startsWith("    #") || trackLine.startsWith("  at ")) {
                                                    mainThread.append(trackLine).append('\n');
                                                }
                                            } else {
                                                // An empty line ends the main-thread block; later
                                                // lines are still appended to the full trace but no
                                                // longer examined.
                                                finishRead = true;
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                AnrStatistics.getInstance().increaseCount("exitInfoFailCount");
                                isAnrSkipped = true;
                                MetricsLog.info("Metrics.MetricsAnrManager", "uploadAnrFromExitInfo: read exception, return!");
                            } finally {
                                StreamUtils.closeQuietly(reader);
                                StreamUtils.closeQuietly(in);
                            }
                            // A report is built only when a header was found, the block was closed
                            // by an empty line, and at least one frame line was collected; a trace
                            // that ends without an empty line after the header is logged and
                            // dropped.
                            if (!isAnrSkipped) {
                                if (isReading && finishRead) {
                                    String mainTrace = mainThread.toString();
                                    if (!TextUtils.isEmpty(mainTrace)) {
                                        AnrReport anrReport = new AnrReport();
                                        anrReport.mainThread = mainTrace;
                                        anrReport.traceContent = trace.toString();
                                        anrReport.timestamp = exitInfo.getTimestamp();
                                        anrReport.trigger = AnrTrigger.EXIT_INFO;
                                        MetricsLog.info("Metrics.MetricsAnrManager", "uploadAnrFromExitInfo: reportAnr");
                                        anrManager.reportAnr(anrReport);
                                        AnrStatistics.getInstance().increaseCount("anrReportCount");
                                    } else {
                                        MetricsLog.info("Metrics.MetricsAnrManager", "uploadAnrFromExitInfo: empty mainThread, return!");
                                    }
                                } else {
                                    MetricsLog.info("Metrics.MetricsAnrManager", "uploadAnrFromExitInfo: return! appendMainStackBegin:" + isReading);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Recorded for every exit passed in, whatever the reason or whether ANR parsing ran,
        // followed by a report of the ANR statistics.
        ReportCache.getInstance().recordReport(new ExitInfoModel(exitInfo, traceUrl));
        AnrStatistics.getInstance().report();
        MetricsLog.debug("Metricx", "report ExitInfoEvent. Exit reason: " + exitInfo.getReason());
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public boolean shouldReportExit(ApplicationExitInfo exitInfo) {
        switch (exitInfo.getReason()) {
            case ApplicationExitInfo.REASON_UNKNOWN:
                return !Build.BRAND.toUpperCase().contains("HUAWEI") || !exitInfo.getDescription().contains("iAwareF[AdvancedKiller](prelaunched)");
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return true;
            case ApplicationExitInfo.REASON_SIGNALED:
                return !Build.BRAND.toUpperCase().contains("HUAWEI");
            case ApplicationExitInfo.REASON_OTHER:
                // For REASON_OTHER an empty description is reported and an install-permission
                // change is not; on two brands, descriptions that mark an empty process or a stop
                // of the current process from another pid are excluded.
                if (TextUtils.isEmpty(exitInfo.getDescription())) {
                    return true;
                }

                if (exitInfo.getDescription().contains("REQUEST_INSTALL_PACKAGES changed.")) {
                    return false;
                }

                String str = Build.BRAND.toUpperCase();
                if (str.contains("HUAWEI")) {
                    return !exitInfo.getDescription().startsWith("empty for");
                }
                if (str.contains("OPPO")) {
                    return !exitInfo.getDescription().contains(String.format("stop %s due to from pid", ProcessUtils.getCurrentProcessName(AppContextHolder.InstanceHolder.INSTANCE.getContext())));
                }
                return true;
            default:
                return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public String uploadExitTrace(final ApplicationExitInfo exitInfo) {
        String fileName;
        try {

            InputStream inputStream = exitInfo.getTraceInputStream();
            if (inputStream == null) {
                return null;
            }

            // The name combines the device UUID and current millis, as
            // exitTrace_<uuid>_<millis>.txt; native-crash traces get no .txt suffix.
            fileName = "exitTrace_" + MetricxGlobals.provider.getDeviceUuid() + "_" + System.currentTimeMillis();
            if (exitInfo.getReason() != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                fileName += ".txt";
            }
            String result = "https://objects.example/v1/YOUR_BUCKET_ID/simple-perf/" + fileName;
            MetricsLog.debugFormatted("Metricx", "Exit Trace url", result);
            Jarvis.obtainExecutor().execute(new ExitTraceSaveTask(fileName, inputStream));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("SwitchIntDef")
    public String getExitReasonName(int exitReason) {
        String reason = "unknown";

        if (Build.VERSION.SDK_INT < 30) {
            return reason;
        }

        switch (exitReason) {
            case ApplicationExitInfo.REASON_ANR:
                reason = "anr";
                break;
            case ApplicationExitInfo.REASON_CRASH:
                reason = "reason_crash";
                break;
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                reason = "crash_native";
                break;
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                reason = "dependency_died";
                break;
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                reason = "excessive_resource_usage";
                break;
            case ApplicationExitInfo.REASON_EXIT_SELF:
                reason = "exit_self";
                break;
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                reason = "initialization_failure";
                break;
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                reason = "low_memory";
                break;
            case ApplicationExitInfo.REASON_OTHER:
                reason = "other";
                break;
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                reason = "permission_change";
                break;
            case ApplicationExitInfo.REASON_SIGNALED:
                reason = "signaled";
                break;
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                reason = "user_requested";
                break;
            case ApplicationExitInfo.REASON_USER_STOPPED:
                reason = "user_stopped";
                break;
        }

        return reason;
    }


    /**
     * Lazily opens the CIPS_LAST_INFO store on first use; the last_state callbacks and
     * uploadExitInfo both go through it.
     */
    public CIPStorageCenter getStorage() {
        if (storage == null) {
            storage = CIPStorageCenter.instance(AppContextHolder.InstanceHolder.INSTANCE.getContext(), "CIPS_LAST_INFO", 2);
        }
        return storage;
    }

    /**
     * Reads the last page and resumed activity only on the first call from any thread; later calls
     * return at once even if the store has changed.
     */
    public void loadLastInfo() {
        if (loaded.compareAndSet(false, true)) {
            CIPStorageCenter storage = CIPStorageCenter.instance(AppContextHolder.InstanceHolder.INSTANCE.getContext(),
                    "CIPS_LAST_INFO", 2);
            lastPage = storage.getString("last_page_track", "nil");
            lastResumeActivity = storage.getString("last_resume_activity", "nil");
        }
    }

    public String getLastResumeActivity() {
        loadLastInfo();
        // Treats an empty stored value the same as a missing one.
        return TextUtils.isEmpty(lastResumeActivity) ? "nil" : lastResumeActivity;
    }

    @Override
    public void onBackground() {
        // The _0 suffix marks background; uploadExitInfo on the next launch compares it against
        // the saved pid.
        getStorage().setString("last_state", pid + "_0");
    }

    @Override
    public void onForeground() {
        // The _1 suffix marks foreground, so any value other than pid_0 leaves lastNotInBackground
        // true.
        getStorage().setString("last_state", pid + "_1");
    }
}
