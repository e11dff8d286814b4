/*
 * Lays out per-process log folders under a storage base path and drives shard rotation, capacity
 * trimming and upload collection on top of the shared protocol singleton. init must run first: it
 * fills the folder fields, dateTag and rolloverTime, attaches a ManagerWriteListener to the
 * protocol and then calls the subclass's trimOldFiles. Before writing, callers use checkRollover
 * or checkRolloverInner; once the pending length passes a limit, these flush, rename the active
 * dateTag file to dateTag.n with rotateFile and findMaxIndex, trim, and open a new shard.
 * collectSendFiles rotates every active file and moves tagged files from all process folders into
 * fresh send_ folders.
 */
package com.dianping.networklog.filemanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LoganNewConfig;
import com.dianping.networklog.Logan;
import com.dianping.networklog.SendAction;
import com.dianping.networklog.config.LogTypeConfig;
import com.dianping.networklog.monitor.LogReporter;
import com.dianping.networklog.protocol.LoganProtocolFacade;
import com.dianping.networklog.BackgroundHelper;
import com.dianping.networklog.CacheCleaner;
import com.dianping.networklog.CacheSizeCollector;
import com.dianping.networklog.ContextUtils;
import com.dianping.networklog.DeviceInfo;
import com.dianping.networklog.FileUtils;
import com.dianping.networklog.LogFileOps;
import com.dianping.networklog.LogUtils;
import com.dianping.networklog.SamplingUtils;
import com.dianping.networklog.TimeUtils;
import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 抽象模板类，<b>管理日志文件目录结构</b>，提供基础能力。<br/>
 * <b>主进程和子进程 <i>共有</i> 的功能</b>放在该类中，<b>主进程和子进程 <i>独有</i> 的功能</b>在各自继承实现类中补充。
 *
 * @see SeparateFileManager
 * @see MainFileManager
 */
public abstract class BaseFileManager implements FileManager {
    public Context context;
    public String processName = "";
    /**
     * Parent of every process folder; collectSendFiles and isFull work on it, and getLogDirPath
     * returns an empty string while it is unset.
     */
    public File logRootDir;
    /**
     * Folder log/<processName> under the base path; the warn folder and the type folders returned
     * by getTypeDir sit inside it, and old-file deletion runs on it.
     */
    public File processDir;
    public File cacheDir;
    public LoganProtocolFacade protocol;
    public boolean mainProcess;
    /**
     * Name of the active shard file in each type folder; rotated shards keep this name plus a dot
     * and a number.
     */
    public String dateTag;
    /**
     * Start of the day that dateTag belongs to; init sets it, and the main-process day rollover
     * moves it forward.
     */
    public long rolloverTime;
    /**
     * Volatile because ManagerWriteListener reads and writes it from status callbacks to limit
     * trims to one per minute.
     */
    public volatile long lastFullTime;

    /**
     * Order matters: the folders and dateTag must exist before protocol.init receives them, the
     * listener is attached before protocol.init, and trimOldFiles runs after protocol.init because
     * it pushes available sizes into the protocol. Only the main process removes the legacy
     * folders. With warn logging enabled, files older than the start of today minus
     * LoganConfig.keepTime are deleted.
     */
    @Override
    public final void init(Context context) {
        this.context = context;
        processName = ContextUtils.getProcessName(context);
        final File baseDir = CIPStorageCenter.requestFilePath(context, "bfe_logan", null);
        mainProcess = ProcessUtils.isMainProcess(context);
        String path = "log" + File.separator + processName;
        String cachePath = "cache" + File.separator + processName;
        processDir = new File(baseDir, path);
        processDir.mkdirs();
        cacheDir = new File(baseDir, cachePath);
        cacheDir.mkdirs();
        logRootDir = new File(baseDir, "log");

        rolloverTime = TimeUtils.todayStart();
        dateTag = TimeUtils.todayTag();

        protocol = LoganProtocolFacade.LoganProtocolHolder.INSTANCE;
        protocol.statusListener = new ManagerWriteListener(this);
        final String extra = DeviceInfo.getExtraInfo(context);
        protocol.init(cacheDir.getAbsolutePath(), processDir.getAbsolutePath(), getMaxSize(), extra, dateTag);
        trimOldFiles();

        if (ProcessUtils.isMainProcess(context)) {
            clearOldV3V4Files(baseDir);
        }

        if (LoganNewConfig.isWarnEnabled()) {
            FileUtils.deleteFilesBefore(processDir, rolloverTime - LoganConfig.keepTime);
        }

        FileUtils.updateLogDir(context, getLogDirPath());
    }

    /**
     * Deletes the legacy folders. When LoganConfig.clearOldCache is set, it also empties every
     * non-main child folder of base/cache and keeps whitelisted names. All failures are swallowed.
     * When reporting is sampled in, the collected sizes and a Gson JSON of the per-file size map
     * are sent with the report.
     */
    private void clearOldV3V4Files(final File base) {
        FileUtils.deleteFile(new File(base, "networklog_v3"));
        FileUtils.deleteFile(new File(base, "networklog_v4"));
        FileUtils.deleteFile(new File(base, "logan_cache_v4"));
        // 清理旧的 cache 目录，并收集文件大小上报
        if (LoganConfig.clearOldCache) {
            try {
                final File oldRootDirFile = new File(base, "cache");
                if (oldRootDirFile.exists() && oldRootDirFile.isDirectory()) {
                    final File[] rootChildFiles = oldRootDirFile.listFiles();
                    // With no children in the old cache folder there is nothing to clean or
                    // report.
                    if (rootChildFiles == null || rootChildFiles.length == 0) {
                        return;
                    }
                    final boolean reportEnable = SamplingUtils.isHit(LoganConfig.cacheReportSampleRate);
                    final String oldRootDir = oldRootDirFile.getAbsolutePath();
                    final HashMap<String, Object> cacheFileSizeMap = new HashMap<>();
                    // The collectors fill these slots; the report treats slot 0 as the size before
                    // cleanup and slot 1 as the size after, and 0 in slot 1 means no second
                    // measure was taken.
                    final long[] sizeCollected = {0,0};
                    // Each folder's result is OR-ed in, so this becomes non-zero as soon as any
                    // child folder had an entry removed.
                    final AtomicInteger deleteCount = new AtomicInteger(0);

                    if (reportEnable) {
                        // 收集旧文件大小，用于上报
                        FileUtils.walkFiles(oldRootDirFile, new CacheSizeCollector(oldRootDir, cacheFileSizeMap, sizeCollected));
                    }

                    for (final File childFile : rootChildFiles) {
                        if (!childFile.isDirectory() || "main".equalsIgnoreCase(childFile.getName())) {
                            // 除了 main 目录，其他目录下的文件都可以清理
                            continue;
                        }
                        final boolean dirRet;
                        // 白名单开关
                        LoganNewConfig.fetchConfig();
                        // With the warn VIP switch on, both logan_cache and warn survive;
                        // otherwise only logan_cache does.
                        if (LoganNewConfig.warnVipEnable) {
                            final List<String> dictWhiteList = new ArrayList<>();
                            dictWhiteList.add("logan_cache");
                            dictWhiteList.add("warn");
                            dirRet = clearIterDir(childFile.getAbsolutePath(), dictWhiteList);
                        } else {
                            dirRet = clearIterDir(childFile.getAbsolutePath());
                        }
                        deleteCount.set(deleteCount.get() | (dirRet ? 1 : 0));
                    }

                    // 有文件被删除时，重新统计大小
                    if (deleteCount.get() != 0) {
                        if (reportEnable) {
                            FileUtils.walkFiles(oldRootDirFile, new CacheCleaner(oldRootDir, cacheFileSizeMap, sizeCollected));
                        }
                    }

                    if (reportEnable) {
                        final HashMap<String, Object> logMap = new HashMap<>();
                        logMap.put("cacheRootPath", oldRootDir);
                        // Example: slot 0 = 500 and slot 1 = 200 give a diff of 300 and a current
                        // size of 200; when slot 1 is 0, the diff is 0 and the current size is the
                        // full 500.
                        final long diff = sizeCollected[1] == 0 ? 0 : sizeCollected[0] - sizeCollected[1];
                        logMap.put("deleteOldCacheDirsDiffSize", diff);
                        final long collectLeft = sizeCollected[1] == 0 ? sizeCollected[0] : sizeCollected[1];
                        logMap.put("currentCacheTotalSize", collectLeft);
                        final Gson gson = new Gson();
                        final String content = gson.toJson(cacheFileSizeMap);
                        LogReporter.reportDetail("logan_cache_file_info", logMap, sizeCollected[0], content);
                    }
                }
            } catch (Exception e) {
                // nothing
            }
        }
    }

    /**
     * Flushes, then renames the active dateTag shard of each configured type, of the common folder
     * and, when enabled, of the warn folder to dateTag.n. After that it scans each process folder
     * under logRootDir. Each non-empty folder gets its own send_<current time> folder. The main
     * folder is gathered with collectMainFiles; other folders use collectTypeFiles for loose files
     * and collectSubDirFiles for files inside subfolders. Returns the created send folders and the
     * moved files. An exception ends the scan and returns what was gathered so far.
     */
    @Override
    public final Pair<List<File>, List<SendAction.FileInfo>> collectSendFiles(final String tag) {
        final List<SendAction.FileInfo> files = new ArrayList<>();
        final List<File> sendDirs = new ArrayList<>();

        flushProtocol();
        for (final LogTypeConfig item : LoganConfig.typeConfigs.values()) {
            rotateFile(getTypeDir(item.type), dateTag);
        }
        rotateFile(getTypeDir(-1), dateTag);
        LoganNewConfig.fetchConfig();
        if (LoganNewConfig.warnVipEnable) {
            rotateFile(getWarnDir(), dateTag);
        }
        try {
            File[] rootChildFiles = logRootDir.listFiles();
            if (rootChildFiles == null) {
                return new Pair<>(sendDirs, files);
            }

            for (File file : rootChildFiles) {
                File[] sourceFiles = file.listFiles();
                if (!isEmptyDir(sourceFiles)) {
                    String destName = String.format(Locale.getDefault(), "send_%d", TimeUtils.currentTime());
                    // The send folder is created after sourceFiles was listed, so it is not in
                    // that snapshot; the collectors also skip it by name.
                    File destDir = new File(file, destName);
                    destDir.mkdirs();
                    sendDirs.add(destDir);
                    String dirName = file.getName();
                    // 主进程不需要对 type 目录名做处理
                    final List<SendAction.FileInfo> tmpCollectFiles;
                    if ("main".equalsIgnoreCase(dirName)) {
                        tmpCollectFiles = collectMainFiles(sourceFiles, tag, destDir);
                    } else {
                        files.addAll(collectTypeFiles(dirName, sourceFiles, tag, destDir));
                        tmpCollectFiles = collectSubDirFiles(dirName, sourceFiles, tag, destDir);
                    }
                    files.addAll(tmpCollectFiles);
                }
            }

            LoganNewConfig.fetchConfig();
            // The protocol is switched to dateTag again only when fixShardError is on and the
            // upload tag is today's dateTag, because today's active shards were just renamed
            // above.
            if (LoganNewConfig.fixShardError
                    && !TextUtils.isEmpty(dateTag)
                    && dateTag.equals(tag)) {
                LogUtils.buildTag("BaseFileManager");
                protocol.switchDateTag(dateTag);
            }
            // Capacity is recomputed because files have just left the type folders.
            trimOldFiles();
        } catch (Exception e) {
            // nothing
        }
        return new Pair<>(sendDirs, files);
    }

    @VisibleForTesting
    public final List<SendAction.FileInfo> collectMainFiles(final File[] files, final String tag, final File destDir) {
        final List<SendAction.FileInfo> collects = new ArrayList<>();
        try {
            for (final File file : files) {
                String name = file.getName();
                if (name != null && name.contains("send") && !name.equalsIgnoreCase(destDir.getName())) {
                    // 清理遗留的空发送目录
                    boolean emptyDir = isEmptyDir(file.listFiles());
                    if (emptyDir) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                    continue;
                }

                final File[] typeFiles = file.listFiles();
                if (isEmptyDir(typeFiles)) {
                    continue;
                }
                for (final File typeFile : typeFiles) {
                    if (!typeFile.exists()) {
                        continue;
                    }
                    String typeFileName = typeFile.getName();
                    if (typeFile.length() <= 0 || !typeFileName.contains(tag)) {
                        continue;
                    }
                    String typeDestName = String.format("%s_%s_%s", processName, file.getName(), typeFileName);
                    File typeDestFile = new File(destDir, typeDestName);
                    if (typeFile.renameTo(typeDestFile)) {
                        collects.add(new SendAction.FileInfo(typeDestFile, processName, typeDestName));
                    }
                }
            }
        } catch (Exception e) {
            // nothing
        }
        return collects;
    }

    @VisibleForTesting
    public final List<SendAction.FileInfo> collectSubDirFiles(final String type, final File[] files, final String tag, final File destDir) {
        final List<SendAction.FileInfo> collects = new ArrayList<>();
        try {
            for (final File file : files) {
                String name = file.getName();
                if (name != null && name.contains("send") && !name.equalsIgnoreCase(destDir.getName())) {
                    // 清理遗留的空发送目录
                    boolean emptyDir = isEmptyDir(file.listFiles());
                    if (emptyDir) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                    // 整个send目录直接不考虑其他处理
                } else {
                    if (file.isFile()) {
                        continue;
                    }

                    final File[] subFiles = file.listFiles();
                    if (isEmptyDir(subFiles)) {
                        continue;
                    }
                    for (final File subFile : subFiles) {
                        if (!subFile.exists()) {
                            continue;
                        }
                        String subFileName = subFile.getName();
                        if (subFile.length() > 0 && subFileName.contains(tag)) {
                            String typeDestName = String.format("%s_%s_%s", type, file.getName(), subFileName);
                            File typeDestFile = new File(destDir, typeDestName);
                            if (subFile.renameTo(typeDestFile)) {
                                collects.add(new SendAction.FileInfo(typeDestFile, type, typeDestName));
                            }
                        }
                        //noinspection ResultOfMethodCallIgnored
                        subFile.delete();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        } catch (Exception e) {
            // nothing
        }

        return collects;
    }

    /**
     * Null covers a path that is not a folder or could not be listed.
     */
    public final boolean isEmptyDir(File[] files) {
        return files == null || files.length == 0;
    }

    @VisibleForTesting
    public final List<SendAction.FileInfo> collectTypeFiles(final String type, final File[] files, final String tag, final File destDir) {
        final List<SendAction.FileInfo> collects = new ArrayList<>();
        try {
            for (final File file : files) {
                String name = file.getName();
                if (name != null && name.contains("send") && !name.equalsIgnoreCase(destDir.getName())) {
                    // 清理遗留的空发送目录
                    boolean emptyDir = isEmptyDir(file.listFiles());
                    if (emptyDir) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                    // 不是发送目录的类型文件
                } else if ((!file.exists() && !file.isFile()) || file.length() <= 0 || !name.contains(tag)) {
                    // nothing.
                } else {
                    String cpName = String.format("%s_%s", type, file.getName());
                    File cpFile = new File(destDir, cpName);
                    boolean renameToSuccess = file.renameTo(cpFile);
                    if (renameToSuccess) {
                        collects.add(new SendAction.FileInfo(cpFile, type, cpName));
                    }
                }
            }
        } catch (Exception e) {
            // nothing
        }
        return collects;
    }

    @Override
    public final boolean isFull() {
        // Compares the size that FileUtils reports for logRootDir, which holds the folders of all
        // processes, against LoganConfig.maxLogDirSize.
        return FileUtils.getDirSize(logRootDir) > LoganConfig.maxLogDirSize;
    }

    @Override
    public final void flush() {
        // The null check lets this run before init, unlike flushProtocol.
        if (protocol != null) {
            protocol.flush();
        }
    }

    @Override
    public final String getSessionKey() {
        return protocol.getSessionKey();
    }

    /**
     * 内部事件埋点日志，白名单开启时同时以 warn 形式上报
     */
    @Override
    public final void log(final String debug) {
        // Writes straight through the protocol rather than through this manager's writeRolled, so
        // logging from inside checkRollover does not re-enter the rollover check. Both timestamps
        // are the current time.
        protocol.writeRolled(1,
                debug,
                TimeUtils.currentTime(),
                TimeUtils.currentTime(),
                "LoganThread",
                0,
                0,
                null,
                BackgroundHelper.currentOrder());
        LoganNewConfig.fetchConfig();
        if (LoganNewConfig.warnVipEnable) {
            Logan.WARN("logan-import", debug,
                    1, null);
        }
    }

    /**
     * 删除目录下除 logan_cache 外的所有文件
     * @param dir 要清理的目录
     */
    private boolean clearIterDir(final String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        return deleteChildFilesExcept(dir, Collections.singletonList("logan_cache"));
    }

    /**
     * 删除目录下名字不在 exceptNames 中的文件，exceptNames 为空时全删
     * @param dir 要清理的目录
     */
    private boolean clearIterDir(final String dir, final List<String> exceptNames) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        return deleteChildFilesExcept(dir, exceptNames);
    }

    /**
     * Returns true when at least one entry was passed to deletion, whether or not the delete
     * succeeded; a missing path or a non-folder returns false. A null or empty exceptNames deletes
     * every child.
     */
    private boolean deleteChildFilesExcept(String dir, List<String> exceptNames) {
        File rootDir = new File(dir);
        if (rootDir.isDirectory()) {
            File[] files = rootDir.listFiles();
            int deleteCount = 0;
            if (files != null) {
                for (final File file : files) {
                    boolean ok = false;
                    if (exceptNames != null && !exceptNames.isEmpty()) {
                        if (exceptNames.contains(file.getName())) {
                            ok = true;
                        }
                    }
                    if (!ok) {
                        ++deleteCount;
                        FileUtils.deleteFile(file);
                    }
                }
            }
            return deleteCount > 0;
        } else {
            return false;
        }
    }

    /**
     * Warn shards live in processDir/warn, next to the type folders.
     */
    public final File getWarnDir() {
        return new File(processDir, "warn");
    }

    public final void flushProtocol() {
        // Assumes init has already set protocol.
        protocol.flush();
    }

    public final void flushType(final int flushLogType, final int originLogType) {
        // Passes both the type to flush and the type it came from, stamped with the current time
        // and background order.
        protocol.flushType(flushLogType, originLogType, TimeUtils.currentTime(), TimeUtils.currentTime(),
                "LoganThread", 0, 0, null, BackgroundHelper.currentOrder());
    }

    /**
     * 检测 warn 分片是否写满，写满则切换到新的分片
     */
    public final void checkRolloverInner(int logType, File dir, String dateTag) {
        try {
            // The size check always uses inner type 50001 and the warn limit, whatever logType is;
            // logType only picks the shard that openNewShard reopens. Flushing before rotateFile
            // puts pending data into the file that is about to be renamed, and trimOldFiles runs
            // between rotation and reopening so that available sizes count the renamed shard.
            int waitWriteLen = protocol.getWaitWriteLength(50001);
            if (waitWriteLen > LoganNewConfig.getWarnLimitLength()) {
                if (!protocol.isSilent(50001)) {
                    int i = findMaxIndex(dir, dateTag);
                    LoganNewConfig.getWarnLimitLength();
                    LogUtils.buildTag("BaseFileManager");
                    log("BaseFileManager -> checkRollover 当前分片已写满: innerLogType - 50001 logType - "
                            + logType + "; index - " + i
                            + " 分片大小:" + LoganNewConfig.getWarnLimitLength());
                }
                flushProtocol();
                rotateFile(dir, dateTag);
                trimOldFiles();
                protocol.openNewShard(logType, dateTag);
                if (!protocol.isSilent(50001)) {
                    int i = findMaxIndex(dir, dateTag);
                    LogUtils.buildTag("BaseFileManager");
                    log("BaseFileManager -> checkRollover 打开新的分片: innerLogType - 50001 logType - "
                            + logType + "; index - " + i);
                }
            }
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * 检测当前分片文件是否写满
     * 如果写满：<br>
     * 1. flush 当前文件
     * 2. 对当前文件重命名: x -> x.n
     * 3. 打开新的分片: x -> x
     */
    public final void checkRollover(final int type, final File dir, final String dateTag) {
        try {
            // Same steps as checkRolloverInner, but against the type's own limit from
            // getSizeLimit. The silence check uses the mapped type, and the log folder path is
            // stored again after the new shard opens.
            int waitWriteLen = protocol.getWaitWriteLength(type);
            if (waitWriteLen > getSizeLimit(type)) {
                int mappedType = LogFileOps.getMappedType(type);
                if (!protocol.isSilent(mappedType)) {
                    int i = findMaxIndex(dir, dateTag);
                    LogUtils.buildTag("BaseFileManager");
                    log("BaseFileManager -> checkRollover 当前分片已写满: logType - " + type + "; index - " + i);
                }
                flushProtocol();
                rotateFile(dir, dateTag);
                trimOldFiles();
                protocol.openNewShard(type, dateTag);
                FileUtils.updateLogDir(context, getLogDirPath());
                if (!protocol.isSilent(mappedType)) {
                    int i = findMaxIndex(dir, dateTag);
                    LogUtils.buildTag("BaseFileManager");
                    log("BaseFileManager -> checkRollover 打开新的分片: logType - " + type + "; index - " + i);
                }
            }
        } catch (final Exception e) {
            // nothing
        }
    }

    /**
     * Renames dir/dateTag to the next free suffix: with T.1 and T.2 present, T becomes T.3; with
     * no suffixed file, T becomes T.1. Nothing happens when the active file is absent, and the
     * rename result is not checked.
     */
    public final void rotateFile(final File dir, final String dateTag) {
        if (dir == null) {
            return;
        }
        try {
            final File file = new File(dir, dateTag);
            if (file.exists()) {
                int index = findMaxIndex(dir, dateTag);
                file.renameTo(new File(dir, dateTag + "." + (index + 1)));
            }
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * Trims the folder against maxSize through FileUtils.trimAndGetSize with a RolloverTask as
     * callback and returns maxSize minus the size still in use; for example, maxSize 100 with 70
     * in use gives 30.
     */
    public final long calcRemainingSize(final int type, final File dirType,
                                        final long maxSize, final long maxSizeInNormal,
                                        boolean reserveFor2SameDay) {
        final RolloverTask rolloverTask = new RolloverTask(this);
        final long size = FileUtils.trimAndGetSize(dirType,
                dateTag, maxSize, false, rolloverTask);
        return maxSize - size;
    }

    @Override
    public final String getLogDirPath() {
        return logRootDir == null ? "" : logRootDir.getAbsolutePath();
    }

    /**
     * 查找文件名相同的文件里，index 最大的
     */
    public final int findMaxIndex(final File dirType, final String dateTag) {
        if (dirType == null) {
            return 0;
        }

        int max = 0;
        try {
            File[] files = dirType.listFiles();
            if (files == null || files.length < 1) {
                return 0;
            }
            for (final File file : files) {
                String fileName = file.getName();
                if (fileName.contains(dateTag) && fileName.contains(".")) {
                    fileName = fileName.split("\\.")[1];
                    int index = Integer.parseInt(fileName);
                    if (index > max) {
                        max = index;
                    }
                }
            }
        } catch (final Exception e) {
            // nothing
        }

        return max;
    }

    /**
     * Pending-length threshold that checkRollover compares against for a log type.
     */
    public abstract long getSizeLimit(final int type);

    /**
     * Folder holding the active shard of a type; -1 is passed for the shared folder.
     */
    @VisibleForTesting
    public abstract File getTypeDir(final int type);

    /**
     * Overall size handed to protocol.init.
     */
    public abstract int getMaxSize();

    /**
     * 容量裁剪
     */
    public abstract void trimOldFiles();
}
