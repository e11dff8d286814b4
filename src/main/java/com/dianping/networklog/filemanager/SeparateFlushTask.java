/*
 * Runnable for the separate-process manager, fixed to log type 3. If that type is marked
 * write-full, it reports the full event and two elapsed-minute metrics under index 99, then clears
 * the flag; in every case it then flushes type 3 through the manager.
 */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.monitor.LogReporter;
import com.dianping.networklog.LogFileOps;
import com.dianping.networklog.TimeUtils;

/**
 * 子进程写满时的回调：上报写满信息并刷新分片
 */
public final class SeparateFlushTask implements Runnable {
    public final SeparateFileManager fileManager;

    public SeparateFlushTask(SeparateFileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public final void run() {
        if (LogFileOps.isTypeWriteFull(3)) {
            LogReporter.reportValue("logan_loganType_input_write_full", 99, -1L);
            // Elapsed time is the current time minus a recorded time, converted from milliseconds
            // to whole minutes.
            LogReporter.reportValue("logan_seperate_space_used_time", 99, (TimeUtils.currentTime()
                    - LogFileOps.getRecordTime("logan_seperate_space_used_time99")) / 1000 / 60);
            LogReporter.reportValue("logan_seperate_space_available_time", 99, (TimeUtils.currentTime()
                    - LogFileOps.getRecordTime("logan_seperate_space_available_time")) / 1000 / 60);
            LogFileOps.setTypeWriteFull(3, false);
        }
        fileManager.flushType(3, 3);
    }
}
