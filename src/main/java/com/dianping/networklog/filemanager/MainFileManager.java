/*
 * Main-process file manager. Each write first runs a day rollover if the clock has left the
 * current day, then a shard rollover, and only then hands the record to the protocol. Capacity is
 * split into per-type folders when separateTypeDir is set, a shared common folder and the warn
 * folder; trimOldFiles trims each folder and pushes its remaining writable size into the protocol.
 * Day rollover renames every active shard under the old dateTag, marks types as full, switches to
 * the new tag and deletes files older than keepTime.
 */
package com.dianping.networklog.filemanager;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LoganNewConfig;
import com.dianping.networklog.config.LogTypeConfig;
import com.dianping.networklog.monitor.LogReporter;
import com.dianping.networklog.FileUtils;
import com.dianping.networklog.LogFileOps;
import com.dianping.networklog.LogUtils;
import com.dianping.networklog.TimeUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 主进程文件管理类
 */
public final class MainFileManager extends BaseFileManager {
    @Override
    public final int write(int logType, String content, long logTime, long threadTime, String threadName, long pid, int flag, String extra, long order) {
        checkRolloverDay();
        checkRolloverInner(logType, getWarnDir(), dateTag);
        return protocol.write(logType, content, logTime, threadTime, threadName, pid, flag, extra, order);
    }

    @Override
    public final int writeRolled(int logType, String content, long logTime, long threadTime, String threadName, long pid, int flag, String extra, long order) {
        checkRolloverDay();
        checkRollover(logType, getTypeDir(logType), dateTag);
        return protocol.writeRolled(logType, content, logTime, threadTime, threadName, pid, flag, extra, order);
    }

    @Override
    public final long getSizeLimit(final int type) {
        // Types without a config fall back to LoganConfig.defaultShardSize.
        return LoganConfig.hasTypeConfig(type) ? LoganConfig.typeConfigs.get(type).shardSize : LoganConfig.defaultShardSize;
    }

    /**
     * 依赖 {@link LoganConfig#commonMaxSize} 以及 {@link LoganConfig#typeConfigs}
     */
    @Override
    public final int getMaxSize() {
        // Example: commonMaxSize 100 with two types of 50 each gives 200 when type folders are not
        // separated and mergeTypeSize is set; otherwise it stays 100. The sum is narrowed to int
        // on return.
        long maxSize = LoganConfig.commonMaxSize;
        if (!LoganConfig.separateTypeDir && LoganConfig.mergeTypeSize) {
            for (final LogTypeConfig item : LoganConfig.typeConfigs.values()) {
                maxSize += item.maxSize;
            }
        }
        return (int) maxSize;
    }

    /**
     * 容量裁剪
     */
    @Override
    public final void trimOldFiles() {
        // With separateTypeDir off, this loop does nothing, and only the common folder and the
        // warn folder are trimmed below.
        for (final LogTypeConfig item : LoganConfig.typeConfigs.values()) {
            if (!LoganConfig.separateTypeDir) {
                continue;
            }
            File typeDir = getTypeDir(item.type);
            if (typeDir != null) {
                long l1 = calcAvailableSize(item.type, typeDir, item.maxSize, item.shardSize, item.reserve);
                protocol.setAvailableSize(item.type, l1);
            }
        }

        File remainingSapceDir = getTypeDir(-1);
        if (remainingSapceDir != null) {
            long l1 = calcAvailableSize(-1, remainingSapceDir, getMaxSize(), LoganConfig.defaultShardSize, LoganConfig.commonReserve);
            protocol.setAvailableSize(-1, l1);
        }

        if (LoganNewConfig.isWarnEnabled()) {
            long fileLeftSize = calcRemainingSize(50001, getWarnDir()
                    , LoganNewConfig.getWarnDayMaxLength()
                    , LoganNewConfig.getWarnLimitLength()
                    , false
            );
            protocol.setAvailableSize(50001, fileLeftSize);
        }
    }

    /**
     * 计算指定类型目录的剩余可写大小
     */
    @VisibleForTesting
    public final long calcAvailableSize(final int type, final File dirType, final long maxSize, final long maxSizeInNormal, boolean reserveFor2SameDay) {
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                if (LogFileOps.isTypeWriteFull(type)) {
                    LogReporter.reportValue("logan_loganType_input_write_full", type, -1L);
                    int index = LogFileOps.getMappedType(type);
                    LogReporter.reportValue("logan_seperate_space_used_time", index, (TimeUtils.currentTime() -
                            LogFileOps.getRecordTime("logan_seperate_space_used_time" + index)) / 1000 / 60);
                    LogReporter.reportValue("logan_seperate_space_available_time", index, (TimeUtils.currentTime() -
                            LogFileOps.getRecordTime("logan_seperate_space_available_time")) / 1000 / 60);
                    LogFileOps.setTypeWriteFull(type, false);
                }
                int index = LogFileOps.getMappedType(type);
                flushType(index, type);
            }
        };
        long size = FileUtils.trimAndGetSize(dirType
                , dateTag, maxSize, reserveFor2SameDay, listener);

        size = maxSize - size;
        return (!reserveFor2SameDay || size > maxSizeInNormal) ? size : maxSizeInNormal;
    }

    /**
     * 跨天时切换分片并清理过期文件
     */
    @VisibleForTesting
    public final void checkRolloverDay() {
        final long cur = TimeUtils.currentTime();
        // A clock set backwards also triggers rollover. rolloverTime becomes the start of the
        // current day, so the next rollover is 24 h after that midnight.
        final boolean flag = cur > rolloverTime && rolloverTime + 86400000L > cur;
        // flag holds only while cur is after rolloverTime and less than 24 hours past it. Example:
        // rolloverTime at midnight of day D and cur at D+25h fall outside that window, so rollover
        // runs and rolloverTime moves to midnight of D+1.
        if (!flag) {
            try {
                LogUtils.buildTag("MainFileManager");
                log("MainFileManager -> checkRolloverDay:");
                // Rotation uses the old dateTag, so it must run before dateTag is replaced below.
                for (final LogTypeConfig item : LoganConfig.typeConfigs.values()) {
                    if (LoganConfig.separateTypeDir) {
                        rotateFile(getTypeDir(item.type), dateTag);
                    }
                    LogFileOps.setTypeWriteFull(item.type, true);
                }
                LogFileOps.setTypeWriteFull(99, true);
                rotateFile(getTypeDir(-1), dateTag);
                if (LoganNewConfig.isWarnEnabled()) {
                    LogFileOps.setWriteFullState(50001, true);
                    rotateFile(getWarnDir(), dateTag);
                }

                dateTag = TimeUtils.todayTag();
                rolloverTime = startOfDay(cur);
                flushProtocol();
                protocol.switchDateTag(dateTag);
                trimOldFiles();
                // Retention here counts from the current time, while init counts from the start of
                // the day.
                long deleteTime = cur - LoganConfig.keepTime;
                LogUtils.buildTag("MainFileManager");
                log("MainFileManager -> checkRolloverDay: deleteTime - " + deleteTime);
                FileUtils.deleteFilesBefore(processDir, deleteTime);
                FileUtils.updateLogDir(context, getLogDirPath());
            } catch (final Exception e) {
                // nothing
            }
        }
    }

    /**
     * Returns midnight of the given instant in the default time zone.
     */
    private static long startOfDay(final long time) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 有类型配置时为 typeN 目录，否则为 common 目录
     */
    @Override
    public final File getTypeDir(final int type) {
        // Example: a configured type 5 maps to processDir/type5; any type without a config maps to
        // processDir/common.
        final String dirName;
        if (LoganConfig.hasTypeConfig(type)) {
            dirName = String.format(Locale.getDefault(), "type%d", type);
        } else {
            dirName = "common";
        }

        File dir = null;
        try {
            dir = new File(processDir, dirName);
        } catch (Exception e) {
            // nothing
        }
        return dir;
    }
}
