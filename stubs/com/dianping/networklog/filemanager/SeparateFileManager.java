/** Stand-in for Logan's file manager of a sub-process: every type goes to the process's common folder, with the common size limits. */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.FileUtils;
import com.dianping.networklog.LoganConfig;

import java.io.File;

public final class SeparateFileManager extends BaseFileManager {
    @Override
    public int write(int logType, String content, long logTime, long threadTime, String threadName, long pid, int flag, String extra, long order) {
        return protocol.write(logType, content, logTime, threadTime, threadName, pid, flag, extra, order);
    }

    @Override
    public int writeRolled(int logType, String content, long logTime, long threadTime, String threadName, long pid, int flag, String extra, long order) {
        checkRollover(logType, getTypeDir(logType), dateTag);
        return protocol.writeRolled(logType, content, logTime, threadTime, threadName, pid, flag, extra, order);
    }

    @Override
    public long getSizeLimit(int type) {
        return LoganConfig.defaultShardSize;
    }

    @Override
    public File getTypeDir(int type) {
        return new File(processDir, "common");
    }

    @Override
    public int getMaxSize() {
        return (int) LoganConfig.commonMaxSize;
    }

    /** Trims the common folder to the maximum size; when it was full, the full state is reported and flushed. */
    @Override
    public void trimOldFiles() {
        long used = FileUtils.trimAndGetSize(getTypeDir(-1), dateTag, getMaxSize(), false, new SeparateFlushTask(this));
        protocol.setAvailableSize(-1, getMaxSize() - used);
    }
}
