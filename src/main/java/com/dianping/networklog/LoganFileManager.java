/*
 * Keeps per-process log files under a shared root directory and drives the protocol writer through
 * daily and size-based rollover. init must run first: it sets the directories, the current date
 * name and the start of the day window, and configures the shared protocol instance. writeRolled
 * is the write path: it rolls to a new date when the clock leaves the current day, archives the
 * live fragment once it grows past its fragment size, and then writes. Archiving renames the live
 * file, named currentDateName, to that name plus a dot and an index. collectSendFiles later moves
 * archived files matching a date into send_ directories, and trimming resizes each type's buffer
 * from what is left on disk.
 */
package com.dianping.networklog;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.config.LogTypeConfig;
import com.dianping.networklog.filemanager.FileManager;
import com.dianping.networklog.protocol.LoganProtocolFacade;
import com.dianping.networklog.BackgroundHelper;
import com.dianping.networklog.ContextUtils;
import com.dianping.networklog.DeviceInfo;
import com.dianping.networklog.FileUtils;
import com.dianping.networklog.LogFileOps;
import com.dianping.networklog.LogUtils;
import com.dianping.networklog.TimeUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LoganFileManager implements FileManager {
    // 日志根目录：bfe_logan/log
    @VisibleForTesting
    public File logRootDir;
    // logan 缓存目录：bfe_logan/cache/进程名
    @VisibleForTesting
    public File cacheDir;

    @VisibleForTesting
    public Context context;

    /**
     * Name of the live log file in each type directory. Archived fragments are this name plus a
     * dot and an index. It is replaced on each day roll.
     */
    @VisibleForTesting
    public String currentDateName;

    /**
     * Shared singleton writer, configured in init, so every method that uses it needs init to have
     * run.
     */
    @VisibleForTesting
    public LoganProtocolFacade protocol;

    /**
     * 当前进程的日志目录：bfe_logan/log/进程名
     * 单独配置的 logType 存放于 typeN 子目录，其余日志存放于 common 子目录
     */
    @VisibleForTesting
    public File logDir;

    /**
     * 当前日期周期的起始时间戳
     */
    @VisibleForTesting
    public long rolloverTime;

    /**
     * 归档当前日志，并把文件名包含 date 的日志移动到各进程目录下新建的 send_ 目录中
     */
    @Override
    public Pair<List<File>, List<SendAction.FileInfo>> collectSendFiles(String date) {
        // Flushing first lets buffered entries reach the live files before they are renamed into
        // archives.
        flushProtocol();
        List<SendAction.FileInfo> uploadFiles = new ArrayList<>();
        List<File> sendDirs = new ArrayList<>();
        // The live file of every configured type is archived, then the one in the common
        // directory, so today's partly filled fragment is also eligible for sending.
        for (LogTypeConfig logTypeConfig : LoganConfig.logTypeConfigs.values()) {
            renameCurrentFile(logTypeConfig.logType);
        }
        renameCurrentFile(-1);
        try {
            // Every process directory under the root is scanned, not only this process's logDir,
            // so one call gathers logs written by all processes.
            File[] processDirs = logRootDir.listFiles();
            if (processDirs == null) {
                return new Pair<>(sendDirs, uploadFiles);
            }
            for (File processDir : processDirs) {
                // Children are listed before the new send_ directory is created, so that directory
                // is never scanned as a source.
                File[] typeDirs = processDir.listFiles();
                if (typeDirs != null) {
                    // Each process gets one send_ directory named by the current millisecond. It
                    // is added to the result even when nothing is moved into it.
                    String sendDirName = String.format(Locale.getDefault(), "send_%d",
                            TimeUtils.currentTimeMillis());
                    File sendDir = new File(processDir, sendDirName);
                    sendDir.mkdirs();
                    sendDirs.add(sendDir);
                    for (File typeDir : typeDirs) {
                        String typeDirName = typeDir.getName();
                        // Any other name containing send is an earlier batch. It is removed only
                        // once it is empty, and its files are never collected again here.
                        if (typeDirName.contains("send") && !typeDirName.equalsIgnoreCase(sendDirName)) {
                            // 删除已经为空的旧 send 目录
                            File[] sentFiles = typeDir.listFiles();
                            if (sentFiles == null || sentFiles.length == 0) {
                                typeDir.delete();
                            }
                        } else {
                            File[] logFiles = typeDir.listFiles();
                            if (logFiles != null) {
                                for (File logFile : logFiles) {
                                    String fileName = logFile.getName();
                                    // Only non-empty files whose names contain both the date and a
                                    // dot are taken, and archived fragments get their dot from
                                    // renameCurrentFile. Example: process p, directory common,
                                    // file D.2 is moved to p_common_D.2 inside the send directory.
                                    if (logFile.length() > 0L && (fileName.contains(date) && fileName.contains("."))) {
                                        String targetName = String.format("%s_%s_%s", processDir.getName(),
                                                typeDir.getName(), fileName);
                                        File targetFile = new File(sendDir, targetName);
                                        // A file is reported only when its rename succeeded, so
                                        // the returned list matches what actually sits in the send
                                        // directories.
                                        if (logFile.renameTo(targetFile)) {
                                            uploadFiles.add(new SendAction.FileInfo(targetFile,
                                                    processDir.getName(), targetName));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // After an exception, the lists gathered up to that point are returned.
        return new Pair<>(sendDirs, uploadFiles);
    }

    @Override
    @VisibleForTesting
    public void init(Context context) {
        this.context = context;
        String processName = ContextUtils.getProcessName(context);

        // 设置 LoganProtocol 日志相关目录
        String logName = "log" + File.separator + processName;
        String cacheName = "cache" + File.separator + processName;

        // Root for all logan data. Logs go to log/<process> and the writer's cache to
        // cache/<process>, which keeps the files of different processes apart.
        final File parentDir = CIPStorageCenter.requestFilePath(context, "bfe_logan", null);

        logDir = new File(parentDir, logName);
        logDir.mkdirs();

        cacheDir = new File(parentDir, cacheName);
        cacheDir.mkdirs();

        logRootDir = new File(parentDir, "log");

        // The day window starts at the start of today, so a writeRolled call later the same day
        // does not roll.
        rolloverTime = TimeUtils.todayStartTime();
        currentDateName = TimeUtils.currentDateName();

        // 初始化 LoganProtocol
        protocol = LoganProtocolFacade.LoganProtocolHolder.INSTANCE;
        protocol.statusListener = new LogWriteStatusListener();

        String deviceId = DeviceInfo.getDeviceId(this.context);
        // The writer's total buffer limit comes from totalLimit, which reads LoganConfig, so the
        // config must be populated before init.
        protocol.init(cacheDir.getAbsolutePath(), logDir.getAbsolutePath(),
                totalLimit(), deviceId, currentDateName);

        // 删除历史logan文件和文件夹
        FileUtils.deleteRecursively(new File(parentDir, "networklog_v3"));
        FileUtils.deleteRecursively(new File(parentDir, "networklog_v4"));
        FileUtils.deleteRecursively(new File(parentDir, "logan_cache_v4"));
        // Records the whole log root, covering every process, not just this process's directory.
        FileUtils.recordLogDir(context, getLogDirPath());
    }

    @Override
    public int write(int logType, String log, long startTime, long endTime, String threadName,
                     long threadId, int debug, String key, long sequence) {
        return 0;
    }

    @Override
    public String getLogDirPath() {
        return logRootDir != null ? logRootDir.getAbsolutePath() : "";
    }

    @Override
    public void log(String log) {
        // Writes an internal message as log type 1 straight to the protocol. This skips the day
        // and fragment checks in writeRolled, and this class uses it for its own diagnostics.
        protocol.write(1, log, TimeUtils.currentTimeMillis(),
                TimeUtils.currentTimeMillis(), "LoganThread", 0L, 0, null, BackgroundHelper.currentOrder());
    }

    @Override
    public boolean isFull() {
        // Measures the whole root, so the logs of every process count toward
        // LoganConfig.maxLogDirSize.
        return FileUtils.dirSize(logRootDir) > LoganConfig.maxLogDirSize;
    }

    /**
     * 获取路径 logDir/type* 或 logDir/common
     */
    @VisibleForTesting
    public File getTypeDir(int logType) {
        String dirName;
        // A configured type gets its own directory, for example type 3 goes to logDir/type3. Every
        // other type shares common, which is also where -1 lands as long as no config exists for
        // it.
        if (LoganConfig.hasLogTypeConfig(logType)) {
            dirName = String.format(Locale.getDefault(), "type%d", logType);
        } else {
            dirName = "common";
        }

        File dir = null;
        try {
            dir = new File(logDir, dirName);
        } catch (Exception ignored) {
        }

        // This is null only if constructing the File throws, and callers check for that.
        return dir;
    }

    /**
     * 获取 sessionKey
     */
    @Override
    public String getSessionKey() {
        return protocol.getSessionKey();
    }

    @VisibleForTesting
    public void flushProtocol() {
        protocol.flush();
    }

    @Override
    public void flush() {
    }

    @VisibleForTesting
    public void renameCurrentFile(int logType) {
        try {
            File dir = getTypeDir(logType);
            if (dir == null) {
                return;
            }

            // 当前文件
            File currentFile = new File(dir, currentDateName);
            // Only the live file, named exactly currentDateName, is archived, and it takes the
            // next free index. With D.1 and D.2 present, D becomes D.3; with none present, D
            // becomes D.1.
            if (currentFile.exists()) {
                int maxIndex = findMaxIndex(logType) + 1;
                currentFile.renameTo(new File(dir, currentDateName + "." + maxIndex));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the highest numeric suffix among this type's archived fragments for the current
     * date. It returns 0 when there are none or the directory can't be listed.
     */
    public int findMaxIndex(int logType) {
        int index = 0;
        try {
            File dir = getTypeDir(logType);
            if (dir == null) {
                return index;
            }

            File[] files = dir.listFiles();
            if (files == null || files.length < 1) {
                return index;
            }

            for (File f : files) {
                String name = f.getName();
                if (name.contains(currentDateName) && name.contains(".")) {
                    // The index is the text between the first and second dots, so D.7 yields 7. A
                    // non-numeric part throws, which ends the scan with the maximum found so far.
                    String[] parts = name.split("\\.");
                    int currentIndex = Integer.parseInt(parts[1]);
                    index = Math.max(currentIndex, index);
                }
            }
        } catch (Exception ignored) {
        }
        return index;
    }

    @VisibleForTesting
    public void trimAllTypes() {
        for (LogTypeConfig logTypeConfig : LoganConfig.logTypeConfigs.values()) {
            // Per-type directories are trimmed only while type storage is enabled. The common
            // directory is trimmed on every call, using the combined limit from totalLimit.
            if (LoganConfig.typeStorageEnabled) {
                trimLogType(logTypeConfig.logType, logTypeConfig.bufferSize,
                        logTypeConfig.fragmentSize, logTypeConfig.priority);
            }
        }
        // 未单独配置 logType 的日志统一存放在 common 目录
        trimLogType(-1, totalLimit(), LoganConfig.commonFragmentSize, LoganConfig.commonPriority);
    }

    @VisibleForTesting
    public void trimLogType(final int logType, long bufferLimitSize,
                     final long priorityBufferLimitSize, boolean effectPriority) {
        File logTypeDir = getTypeDir(logType);
        if (logTypeDir != null) {
            // 裁剪该类型的日志目录
            long size = bufferLimitSize - FileUtils.trimDir(logTypeDir, currentDateName, bufferLimitSize,
                    effectPriority, new QueueFullChecker(this, logType));
            // The value returned by FileUtils.trimDir is subtracted from the limit. With priority
            // in effect, the buffer never drops below priorityBufferLimitSize: a limit of 100 and
            // a trimDir result of 90 give 10, and a floor of 20 raises that to 20. Without
            // priority it stays 10.
            long finalSize = !effectPriority || size > priorityBufferLimitSize ? size : priorityBufferLimitSize;

            // 更新调整 bufferSize 大小
            protocol.setBufferSize(logType, finalSize);
        }
    }

    @VisibleForTesting
    public int totalLimit() {
        // Starts from the common buffer size. When type storage is off and type buffers are
        // included, each configured type's buffer size is added, so common 10 plus types of 5 and
        // 5 gives 20.
        long borderSpace = LoganConfig.commonBufferSize;
        if (!LoganConfig.typeStorageEnabled && LoganConfig.includeTypeBuffers) {
            for (LogTypeConfig logTypeConfig : LoganConfig.logTypeConfigs.values()) {
                borderSpace += logTypeConfig.bufferSize;
            }
        }
        // The long sum is narrowed to int, so a total above Integer.MAX_VALUE wraps.
        return (int) borderSpace;
    }

    @Override
    public int writeRolled(int logType, String log, long tso, long startTime, String threadName,
                           long threadId, int debug, String key, long sequence) {
        // The current day holds only while rolloverTime < now < rolloverTime + 24h. Any other
        // time, including a clock set backwards or a time exactly at the period start, triggers
        // the roll below.
        long time = TimeUtils.currentTimeMillis();
        // 超出当前日期周期时归档日志并切换到新的日期
        if (!(time > rolloverTime && (rolloverTime + 24 * 60 * 60 * 1000L) > time)) {
            try {
                LogUtils.debug("LoganFileManager");
                log("LoganFileManager -> checkRolloverDay: logType - ");

                // 上个上传周期的日志归档
                for (LogTypeConfig logTypeConfig : LoganConfig.logTypeConfigs.values()) {
                    // A configured type has its live file renamed only when it keeps its own
                    // directory. LogFileOps.archive is called for every configured type either
                    // way.
                    if (LoganConfig.typeStorageEnabled) {
                        renameCurrentFile(logTypeConfig.logType);
                    }
                    LogFileOps.archive(logTypeConfig.logType, true);
                }

                LogFileOps.archive(99, true);

                // The common directory is archived after the types and still under the old date
                // name, before currentDateName changes.
                renameCurrentFile(-1);

                // 更新当前日期名称
                currentDateName = TimeUtils.currentDateName();
                // The new period starts at midnight of the current day, so the next roll comes
                // at the following midnight.
                rolloverTime = TimeUtils.todayStartTime();
                // The writer is flushed and then given the new date. Trimming follows so that
                // buffer sizes reflect the disk usage after the roll.
                flushProtocol();
                protocol.switchDate(currentDateName);

                // trim 操作
                trimAllTypes();

                // 删除过期日志
                long deleteTime = rolloverTime - LoganConfig.retentionTime;
                LogUtils.debug("LoganFileManager");
                log("LoganFileManager -> checkRolloverDay: deleteTime - " + deleteTime);

                // The cutoff is the new period start minus the retention time, and it applies only
                // to this process's logDir.
                FileUtils.deleteBefore(logDir, deleteTime);
                FileUtils.recordLogDir(context, getLogDirPath());
            } catch (Exception e) {
                // ignore
            }
        }

        try {
            // The fragment limit is the type's own fragmentSize when the type is configured,
            // otherwise the common fragment size.
            long maxFragmentSize = LoganConfig.hasLogTypeConfig(logType)
                    ? LoganConfig.logTypeConfigs.get(logType).fragmentSize
                    : LoganConfig.commonFragmentSize;
            // Once the live file exceeds the limit, the fragment is flushed, archived under the
            // next index, and the buffers are trimmed again. A new live file is then opened for
            // the current date.
            if (protocol.getFileSize(logType) > maxFragmentSize) {
                // This index only decides whether the two diagnostic messages are logged.
                int index = LogFileOps.currentIndex(logType);
                if (!protocol.isIndexValid(index)) {
                    int maxIndex = findMaxIndex(logType);
                    LogUtils.debug("LoganFileManager");
                    log("LoganFileManager -> checkRollover 当前分片已写满: logType - " + logType + "; index - " + maxIndex);
                }
                flushProtocol();
                // 归档该日志分片
                renameCurrentFile(logType);
                // 回调更新 bufferSize
                trimAllTypes();

                protocol.openLogFile(logType, currentDateName);

                FileUtils.recordLogDir(context, getLogDirPath());
                if (!protocol.isIndexValid(index)) {
                    int maxIndex = findMaxIndex(logType);
                    LogUtils.debug("LoganFileManager");
                    log("LoganFileManager -> checkRollover 打开新的分片: logType - " + logType + "; index - " + maxIndex);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // The write always happens after any roll, with the caller's timestamps, and its result is
        // passed back.
        return protocol.write(logType, log, tso, startTime, threadName, threadId, debug, key, sequence);
    }
}
