/*
 * For one log type: if LogFileOps marks the type as full, it reports how long the space took to
 * fill and clears the flag. Then it flushes that type through the file manager's protocol, whether
 * full or not.
 */
package com.dianping.networklog;

import com.dianping.networklog.monitor.LogReporter;
import com.dianping.networklog.BackgroundHelper;
import com.dianping.networklog.utils.DataTransformUtils;
import com.dianping.networklog.LogFileOps;

public final class QueueFullChecker implements Runnable {
    public final LoganFileManager logWriter;
    public final int logType;

    @Override
    public final void run() {
        if (LogFileOps.isTypeFull(logType)) {
            LogReporter.reportValue("logan_loganType_input_write_full", logType, -1);

            final int id = LogFileOps.getTypeIndex(logType);
            final String tagSpacesUsedTime = "logan_seperate_space_used_time" + id;
            // Minutes since the first write of this type. For example, a stored time 600000 ms ago
            // gives 600000/1000/60 = 10. The available-time key is shared by all types but is
            // reported under this type's index.
            long value = (DataTransformUtils.now() - LogFileOps.getTimeValue(tagSpacesUsedTime)) / 1000 / 60;
            LogReporter.reportValue("logan_seperate_space_used_time", id, value);
            value = (DataTransformUtils.now() - LogFileOps.getTimeValue("logan_seperate_space_available_time")) / 1000 / 60;
            LogReporter.reportValue("logan_seperate_space_available_time", id, value);
            // Clearing the flag limits the full report to once until the flag is set again.
            LogFileOps.setTypeFlag(logType, false);
        }

        int id = LogFileOps.getTypeIndex(logType);
        // The flush is passed the current time twice and the recorded background time.
        logWriter.protocol.flushType(id, logType, DataTransformUtils.now(), DataTransformUtils.now(), "LoganThread", 0L, 0, null,
                BackgroundHelper.getBackgroundTime());
    }

    public QueueFullChecker(LoganFileManager logWriter, int logType) {
        this.logWriter = logWriter;
        this.logType = logType;
    }
}
