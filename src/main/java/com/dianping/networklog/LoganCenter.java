/*
 * Central entry point that turns plain log writes, business warn logs and upload requests into
 * LogTask objects for a single LogWriterThread, passing them through concurrent queues.
 * startCheckContext must be called first. It decides on a background thread whether this process
 * may log, then either starts the writer thread or disables the center and drops queued tasks.
 * While that check is pending, enabled is still true, so writes accumulate in pendingQueue and are
 * not lost. Business warn logs use the separate cacheQueue, which is handed to the writer thread
 * only if the thread's queue field is null. Throttled internal warnings go back through
 * appendImportLog into the same pending queue.
 */
package com.dianping.networklog;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.monitor.LogReporter;
import com.dianping.networklog.ContextUtils;
import com.dianping.networklog.utils.DataTransformUtils;
import com.dianping.networklog.LogFileOps;
import com.dianping.networklog.LogUtils;
import com.dianping.networklog.PrefsUtils;
import com.dianping.networklog.SamplingUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import dianping.com.nvlinker.NVLinker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class LoganCenter {

    private static final String TAG_NAME = "LoganCenter";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    public static volatile LoganCenter instance;
    /**
     * Main queue read by the writer thread: log writes, send tasks (type 2) and background flush
     * tasks (type 3).
     */
    public final ConcurrentLinkedQueue<LogTask> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Makes the process check and thread start run at most once, even when startCheckContext is
     * called from several threads.
     */
    public final AtomicBoolean checkStarted = new AtomicBoolean();

    // 记录上一次输出告警的时间
    public final AtomicLong lastNoThreadWarnTime = new AtomicLong(DataTransformUtils.now());
    /**
     * Each of these timestamps throttles one warning to once per EXPIRE_TIME. Because they start
     * at the construction time, none of these warnings can fire during the first minute.
     */
    public final AtomicLong lastCacheFullWarnTime = new AtomicLong(DataTransformUtils.now());
    public final AtomicLong lastQueueFullWarnTime = new AtomicLong(DataTransformUtils.now());
    /**
     * Becomes false only when the process check rejects or throws. Callers refuse work only when
     * both this is false and loganThread is null.
     */
    @VisibleForTesting public volatile boolean enabled = true;
    /**
     * Set once by startLoganThread and null until the process check passes.
     */
    @VisibleForTesting public LogWriterThread loganThread;
    public Context context;
    /**
     * Sixty seconds in milliseconds: the minimum gap between two repeats of the same throttled
     * warning.
     */
    private final int EXPIRE_TIME = 60 * 1000;

    /**
     * Queue for business warn logs from writeBizLog. Its bound is
     * LoganNewConfig.warnMaxQueueValue, not pendingQueue's limit.
     */
    public final ConcurrentLinkedQueue<LogTask> cacheQueue = new ConcurrentLinkedQueue<>();


    @VisibleForTesting
    public LoganCenter() {
    }

    /**
     * Queues an internal log of type 1, stamped with now for both times, and wakes the writer if
     * it runs. Unlike writeLog, it checks neither the queue limit nor the enabled flag. When
     * warnVipEnable is set, the message is also sent through writeBizLog under bizId
     * "logan-import".
     */
    public final void appendImportLog(String msg) {
        LogTask wa = WriteActionFactory.createWriteAction(1, msg, null, DataTransformUtils.now(), DataTransformUtils.now());
        pendingQueue.add(wa);
        if (loganThread != null) {
            loganThread.wakeUp();
        }
        LoganNewConfig.fetchConfig();
        if (LoganNewConfig.warnVipEnable) {
            // 有 warn 就上报
            writeBizLog("logan-import", msg, 1, null);
        }

    }


    public static LoganCenter getInstance() {
        // Double-checked locking: the unsynchronized read avoids the lock once created, and the
        // second read inside the lock stops two racing callers from each building an instance.
        if (instance == null) {
            synchronized (LoganCenter.class) {
                if (instance == null) {
                    instance = new LoganCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 启动 Logan 初始化
     */
    public final void startCheckContext() {
        final Context context = Logan.getContext();
        // Without an application context nothing happens and the flag stays false, so a later call
        // can still start the check.
        if (context != null) {
            if (!checkStarted.compareAndSet(false, true)) {
                return;
            }
            this.context = context;
            Thread checkContextThread = Jarvis.newThread("LoganCenter.checkContext", new Runnable() {
                @Override
                public final void run() {
                    ContextUtils.getProcessName(context);
                    try {
                        // A process that is not allowed to log sets enabled to false and clears
                        // pendingQueue. Tasks accepted during the check are discarded, and later
                        // writes are refused because loganThread stays null.
                        final boolean isEnabled = isLogEnabledInProcess(context);
                        if (!isEnabled) {
                            LogUtils.logEvent("LoganCenter");
                            enabled = false;
                            pendingQueue.clear();
                            return;
                        }
                        startLoganThread(context);
                        // initEnd is set only after the writer thread and cache load have been
                        // started without an exception.
                        Logan.initEnd = true;
                    } catch (Exception e) {
                        e.getMessage();
                        LogUtils.logEvent("LoganCenter");
                        enabled = false;
                        pendingQueue.clear();
                    }
                }
            });
            checkContextThread.start();
        }
    }

    @VisibleForTesting
    public final void startLoganThread(Context context) {
        // The handler uses the main looper, so upload status messages and the posted init task
        // both run on the main thread.
        UploadStatusHandler handler = new UploadStatusHandler(Looper.getMainLooper());
        // Only one writer thread is ever created here. A repeated call reuses it, but still reruns
        // the cache load check and posts another init task.
        if (loganThread == null) {
            loganThread = new LogWriterThread(pendingQueue, new NetworkProvider(context), handler, LogKickSender.InstanceHolder.INSTANCE);
            ExecutorService executorService =
                Jarvis.newSingleThreadExecutor("LoganCenter::LoganThread", "bfe_logan", 30L);
            executorService.execute(loganThread);
        }

        // 加载日志上报缓存
        LogUploadCache reports = LogUploadCache.LogUploadCacheHolder.instance;
        // Locking the shared cache and testing its enabled flag makes the preferences load happen
        // once, even if startup runs on several threads.
        synchronized (reports) {
            if (!reports.enabled) {
                reports.preferences = PrefsUtils.getPreferences(context);
                reports.loadEntries();
                reports.enabled = true;
            }
        }

        handler.post(new LoganInitTask(this, context, reports));
    }


    /**
     * Validates and possibly truncates a message, records stats, then queues it only while
     * pendingQueue is below LoganConfig.pendingQueueLimit. Over the limit the message is dropped,
     * and a queue-full warning is logged at most once a minute.
     */
    public final void writeLog(String msg, int loganType, String[] urls, long time, long localTime) {
        if (TextUtils.isEmpty(msg)) {
            LogUtils.logEvent(TAG_NAME);
            return;
        }
        if (loganThread == null && !enabled) {
            long nowTime = DataTransformUtils.now();
            // Example: with the last warning at 0 and now at 61000, the difference 61000 exceeds
            // 60000, so it warns and stores 61000; a call at 100000 stays silent.
            if (nowTime - lastNoThreadWarnTime.get() > EXPIRE_TIME) {
                lastNoThreadWarnTime.set(nowTime);
                LogUtils.logEvent(TAG_NAME);
                appendImportLog("LoganCenter -> write mLoganThread is null");
            }
            return;
        }

        LogReporter.reportCount("logan_loganType_input_write", loganType);
        // The first-write time for this type's index is recorded only once, while the key is
        // absent. QueueFullChecker later uses it to report how many minutes the space took to
        // fill.
        final String tagSpacesUsedTime = "logan_seperate_space_used_time" + LogFileOps.getTypeIndex(loganType);
        if (!LogFileOps.timeValues.containsKey(tagSpacesUsedTime)) {
            LogFileOps.putTime(tagSpacesUsedTime, DataTransformUtils.now());
        }
        if (!LogFileOps.timeValues.containsKey("logan_seperate_space_available_time")) {
            LogFileOps.putTime("logan_seperate_space_available_time", DataTransformUtils.now());
        }
        // 取子串
        int sourceLength = msg.length();
        // Cutting applies only with a positive limit. For example, a limit of 1000 and a
        // 1500-character message keeps the first 1000 characters and sets isCut; a limit of 0 or
        // less never cuts.
        boolean isCut = LoganConfig.inputMaxLength > 0 && sourceLength > LoganConfig.inputMaxLength;
        String writeData = isCut ? msg.substring(0, LoganConfig.inputMaxLength) : msg;

        int realLength = writeData.length();
        // 上报日志长度
        if (LoganConfig.reportLengthStats) {
            double lengthSampleRate = LoganConfig.lengthSampleRate;
            // A rate of zero or less never reports; otherwise SamplingUtils decides per call.
            boolean isReportInputLength = !(lengthSampleRate <= 0) && SamplingUtils.shouldSample(lengthSampleRate);
            if (isReportInputLength) {
                LogUtils.logEvent("loganReportLogLength");
                Map<String, Object> reportV = new HashMap<>();
                reportV.put("logType", loganType);
                reportV.put("isCut", isCut ? 1 : 0);
                // The original and the stored lengths are reported with the same type and isCut
                // dimensions, plus a -1 marker entry when the message was cut.
                LogReporter.reportMap("logan_expected_length", reportV, sourceLength, null);
                LogReporter.reportMap("logan_real_input_length", reportV, realLength, null);
                if (isCut) {
                    LogReporter.reportMap("logan_input_write_overlength", reportV, -1L, null);
                }
            }
        }

        // 只有小于缓存队列上限才进行缓存,超过时先进行丢弃，不缓存
        if (pendingQueue.size() < LoganConfig.pendingQueueLimit) {
            LogTask wa = WriteActionFactory.createWriteAction(loganType, writeData, urls, time, localTime);
            pendingQueue.add(wa);
            if (loganThread != null) {
                loganThread.wakeUp();
            }
        } else {
            long nowTimeMillis = DataTransformUtils.now();
            if (nowTimeMillis - lastCacheFullWarnTime.get() > EXPIRE_TIME) {
                lastCacheFullWarnTime.set(nowTimeMillis);
                LogUtils.logEvent(TAG_NAME);
                appendImportLog("LoganCenter -> write 缓存队列已满，进行丢弃");
            }
        }
    }

    /**
     * Queues a business warn log in cacheQueue. Both ids must be non-empty, the center must be
     * usable, LoganNewConfig must allow the business for this process, and the queue must be under
     * warnMaxQueueValue.
     */
    public final void writeBizLog(String bizId, String msg, int loganType, String[] urls) {
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(msg)) {
            LogUtils.logEvent(TAG_NAME);
            return;
        }
        if (loganThread == null && !enabled) {
            LogUtils.logEvent(TAG_NAME);
            // When the center is disabled and has no thread, warn logs already cached are
            // discarded too.
            if (!cacheQueue.isEmpty()) {
                cacheQueue.clear();
            }
            return;
        }

        // For example, bizId "abc" gives the key "logan_loganType_input_write-abc". A sampled
        // report at warnInputWriteRate is made only when LogFileOps already holds a time value
        // under that key.
        final String reportIntervalKey = "logan_loganType_input_write" + "-" + bizId;

        final boolean needReportInputRate =
                !TextUtils.isEmpty(reportIntervalKey) && LogFileOps.hasTimeValue(reportIntervalKey);
        if (needReportInputRate) {
            ProcessUtils.isMainProcess(Logan.getContext());
            LogUtils.logEvent("loganReportWithDay");
            boolean reportOn = SamplingUtils.shouldSample(LoganNewConfig.warnInputWriteRate);
            if (reportOn) {
                Map<String, Object> reportV = new HashMap<>();
                reportV.put("bizId", bizId);
                reportV.put("LoganType", 50001);
                LogReporter.reportMap("logan_loganType_input_write", reportV, 1L, null);
            }
        }

        boolean bizSdkEnable = false;
        LoganNewConfig.fetchConfig();

        if (!TextUtils.isEmpty(bizId)) {
            // With no app context in LoganNewConfig the business is allowed by default. Otherwise
            // the current process name must be non-empty and permitted for this bizId, and the
            // index manager is then initialized with that context.
            if (LoganNewConfig.appContext == null) {
                LogUtils.logEvent("LoganNewConfig");
                bizSdkEnable = true;
            } else {
                String processName = ContextUtils.getProcessName(LoganNewConfig.appContext);
                if (!TextUtils.isEmpty(processName)) {
                    if (LoganNewConfig.isWarnBizAllowed(processName, bizId)) {
                        bizSdkEnable = true;
                        LogIndexManager.LogIndexManagerHolder2.instance.init(LoganNewConfig.appContext);
                    }
                }

            }
        }

        if (!bizSdkEnable) {
            LogUtils.logEvent(TAG_NAME);
            return;
        }

        // 只有小于缓存队列上限才进行缓存,超过时先进行丢弃，不缓存
        if (cacheQueue.size() < LoganNewConfig.warnMaxQueueValue) {
            final int loganTypeFinal = loganType;
            final String bizIdFinal = bizId;
            final String[] urlsFinal = urls;
            final String logFinal = msg;
            ConcurrentLinkedQueue<LogTask> cacheTask = cacheQueue;
            final String name = Thread.currentThread().getName();
            // The id is either the OS thread id or the Java thread id, depending on
            // LoganConfig.useThreadTid.
            final long threadId = LoganConfig.useThreadTid
                    ? android.os.Process.myTid() : Thread.currentThread().getId();
            final int isMainThread = Looper.getMainLooper() == Looper.myLooper() ? 1 : 0;
            // Built directly rather than through the factory: type 1, index 0, synced, tagged with
            // bizId, and stamped with now() and wall-clock time rather than caller-supplied times.
            LogTask warnWriteTask = new LogTask();
            warnWriteTask.type = 1;
            WriteAction action = new WriteAction();
            action.index = 0L;
            action.log = logFinal;
            action.time = DataTransformUtils.now();
            action.localTime = System.currentTimeMillis();
            action.logType = loganTypeFinal;
            action.isMainThread = isMainThread;
            action.threadId = threadId;
            action.threadName = name;
            action.extraTags = urlsFinal;
            action.isSynced = true;
            action.tag = bizIdFinal;
            warnWriteTask.writeAction = action;
            cacheTask.add(warnWriteTask);

            if (loganThread != null) {
                // cacheQueue is handed to the writer thread's pendingQueue field only when that
                // field is null; an existing value is never replaced here.
                if (loganThread.pendingQueue == null && cacheTask != null) {
                    loganThread.pendingQueue = cacheTask;
                }
                loganThread.wakeUp();
            }
        } else {
            long nowTimeMillis = DataTransformUtils.now();
            // Uses its own timestamp, so this warning is throttled independently of the
            // pendingQueue warning.
            if (nowTimeMillis - lastQueueFullWarnTime.get() > EXPIRE_TIME) {
                lastQueueFullWarnTime.set(nowTimeMillis);
                LogUtils.logEvent(TAG_NAME);
                appendImportLog("LoganCenter -> write warnCacheLogQueue 缓存队列已满，进行丢弃");
            }
        }
    }


    /**
     * Turns each usable date into a type 2 send task on pendingQueue. It runs only in the main
     * process, with a non-empty unionId and a non-empty date array, and while the center is
     * usable.
     */
    public final void sendReport(String[] sendDates, String unionId, boolean isImmediate, int mMaxFileSize, int sourceType,
                              boolean isRetry, boolean isForce, String source, EnvironmentInfo environment, String bizId, List<String> dirs,
                              long receivePushTime) {
        if (TextUtils.isEmpty(unionId) || sendDates == null || sendDates.length == 0) {
            LogUtils.logEvent(TAG_NAME);
            appendImportLog("LoganCenter -> send 日期或 unionId 参数为空");
            return;
        }

        if (!ProcessUtils.isMainProcess(context)) {
            LogUtils.logEvent(TAG_NAME);
            return;
        }

        if (loganThread == null && !enabled) {
            LogUtils.logEvent(TAG_NAME);
            appendImportLog("LoganCenter -> send mLoganThread 不可用");
            return;
        }

        for (String sendDate : sendDates) {
            if (TextUtils.isEmpty(sendDate)) {
                continue;
            }
            final long fileName = DataTransformUtils.formatDate2Long(sendDate);
            LogTask action = null;
            // A formatDate2Long result below 1 means the date is unusable. That date is skipped
            // with an event and no task, and the loop continues with the next date.
            if (fileName < 1) {
                LogUtils.logEvent("DataTransformUtils");
            } else {
                action = new LogTask();
                SendAction sendProtocolMaker = new SendAction();
                // Only sourceType 2 takes the union id from NVLinker, and only when NVLinker is
                // initialized. taskId always keeps the caller's unionId.
                if (sourceType == 2 && NVLinker.isLinkerInit()) {
                    sendProtocolMaker.unionId = NVLinker.getUnionID();
                } else {
                    sendProtocolMaker.unionId = unionId;
                }
                sendProtocolMaker.fileName = String.valueOf(fileName);
                sendProtocolMaker.taskId = unionId;
                sendProtocolMaker.sendType = sourceType;
                sendProtocolMaker.isRetry = isRetry;
                sendProtocolMaker.maxFileSize = mMaxFileSize;
                // The caller's isImmediate flag is stored as isMustWifi.
                sendProtocolMaker.isMustWifi = isImmediate;
                sendProtocolMaker.sendDate = sendDate;
                sendProtocolMaker.isForce = isForce;
                sendProtocolMaker.source = source;
                sendProtocolMaker.environment = environment;
                sendProtocolMaker.bizId = bizId;
                sendProtocolMaker.receivePushTime = receivePushTime;

                // Each existing non-empty directory is added to sendFileDir. Each existing child
                // becomes a FileInfo carrying the name of the directory's parent. An empty
                // directory is deleted and skipped, and an exception in one directory skips only
                // that directory. The same list is rebuilt for every date.
                if (dirs != null && dirs.size() > 0) {
                    ArrayList<File> sendFileDirs = new ArrayList<>();
                    ArrayList<SendAction.FileInfo> sendFiles = new ArrayList<>();
                    for (String dir : dirs) {
                        try {
                            File file = new File(dir);
                            if (file.exists() && file.isDirectory()) {
                                File[] tmpFiles = file.listFiles();
                                if (tmpFiles == null || tmpFiles.length == 0) {
                                    file.delete();
                                    continue;
                                }
                                sendFileDirs.add(file);
                                for (File tmpFile : tmpFiles) {
                                    if (tmpFile.exists()) {
                                        String filePath = tmpFile.getName();
                                        sendFiles.add(new SendAction.FileInfo(tmpFile, file.getParentFile().getName(), filePath));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    sendProtocolMaker.files = sendFiles;
                    sendProtocolMaker.sendFileDir = sendFileDirs;
                }

                action.type = 2;
                action.sendAction = sendProtocolMaker;
            }
            if (action != null) {
                action.toString();
                LogUtils.logEvent(TAG_NAME);
                appendImportLog("LoganCenter -> send 回捞/上报 数据添加到队列中");
                pendingQueue.add(action);
                if (loganThread != null) {
                    loganThread.wakeUp();
                }
            }
        }

        // For sourceType 1 or 3, when enabled, the current call stack is written as a type 1 log.
        // This records which code requested the send.
        if (LoganConfig.logStackOnSend && (sourceType == 1 || sourceType == 3)) {
            StringBuilder sb = new StringBuilder();
            Throwable th = new Throwable();
            sb.append(Log.getStackTraceString(th));
            LogUtils.logEvent(TAG_NAME);
            writeLog(sb.toString(), 1, null, DataTransformUtils.now(), DataTransformUtils.now());
        }
    }

    @VisibleForTesting
    public final boolean isLogEnabledInProcess(Context context) {
        boolean mainProcess =
                ProcessUtils.isMainProcess(context);
        boolean isCurrentProcessEnabled = true;
        if (!mainProcess) {
            String processName = ContextUtils.getProcessName(context);
            if (LoganConfig.useProcessMap) {
                isCurrentProcessEnabled =
                    LoganConfig.enabled && (LoganConfig.processMap.containsKey("*") || LoganConfig.processMap.containsKey(processName));
            } else {
                isCurrentProcessEnabled =
                    LoganConfig.enabled && (LoganConfig.processSet.contains("*") || LoganConfig.processSet.contains(processName));
            }
        }
        return isCurrentProcessEnabled;
    }
}
