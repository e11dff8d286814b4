/*
 * Callback that calcRemainingSize hands to FileUtils.trimAndGetSize, fixed to inner type 50001.
 * When LogFileOps records that type as write-full, it reports the event and clears the flag. In
 * every case it then flushes that type through the manager.
 */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.monitor.LogReporter;
import com.dianping.networklog.LogFileOps;

import java.util.concurrent.ConcurrentHashMap;

/**
 * warn 分片写满时的回调：上报写满信息并刷新分片
 */
public final class RolloverTask implements Runnable {
    public final int logType;
    public final BaseFileManager fileManager;

    public RolloverTask(BaseFileManager fileManager) {
        this.logType = 50001;
        this.fileManager = fileManager;
    }

    @Override
    public final void run() {
        int type = logType;
        ConcurrentHashMap<Integer, Boolean> states = LogFileOps.writeFullStates;
        boolean writeFull;
        Boolean state;
        // An empty map or a missing entry counts as not full.
        if (states.size() != 0 && (state = states.get(type)) != null) {
            writeFull = state;
        } else {
            writeFull = false;
        }
        if (writeFull) {
            LogReporter.reportValue("logan_loganType_input_write_full", logType, -1L);
            LogFileOps.setWriteFullState(logType, false);
        }
        fileManager.flushType(logType, logType);
    }
}
