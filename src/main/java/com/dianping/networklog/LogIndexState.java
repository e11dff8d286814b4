/*
 * Holds the log index counter and start time; persistIndex saves the current index under warnKey
 * and clears warnCount, or does nothing while storage is unset.
 */
package com.dianping.networklog;

import java.util.concurrent.atomic.AtomicLong;

public final class LogIndexState {

    public final AtomicLong index = new AtomicLong(1L);

    public long startTime;

    public long warnCount;

    public final String warnKey = "key_log_index_warn";
    public final String timeKey = "key_log_index_time";

    public final void persistIndex() {
        if (LogStorage.getStorage() == null) {
            return;
        }
        warnCount = 0;
        LogStorage.getStorage().setLong(warnKey, index.get());
    }
}
