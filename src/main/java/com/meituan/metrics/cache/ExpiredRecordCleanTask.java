/*
 * Deletes per-day page count records left from earlier days, after scheduling a reload of the
 * counts into the shared ReportCache.
 */
package com.meituan.metrics.cache;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.v;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.thread.SafeRunnable;
import com.meituan.metrics.util.thread.ThreadManager;

import java.util.Map;

/**
 * 清理非当天的记录
 */
public final class ExpiredRecordCleanTask extends SafeRunnable {

    public final ReportCache cache;

    public ExpiredRecordCleanTask(ReportCache cache) {
        this.cache = cache;
    }

    @Override
    public void runTask() {

        // The reload runs separately on the IO executor, with no fixed order relative to the
        // deletion below.
        ThreadManager.getInstance().executeIo(new ReportCountLoadTask(cache));

        CIPStorageCenter storage = cache.storage;
        if (storage == null) {
            return;
        }

        long currentDayStart = TimeUtil.getDayStartMillis();
        Map<String, ?> map = storage.getAll(v.f);
        if (map == null || map.size() <= 0) {
            return;
        }

        // Only keys starting with reportRecord_v2_ are touched. With today's start T,
        // reportRecord_v2_T is kept, while any other suffix, and the bare prefix, is deleted.
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(key) || !key.startsWith("reportRecord_v2_")
                    || ("reportRecord_v2_" + currentDayStart).equals(key)) {
                continue;
            }
            storage.remove(key, v.f);
        }
    }
}
