/*
 * Refreshes ReportCache's page counts and today's report total from storage, replacing both fields
 * on the cache.
 */
package com.meituan.metrics.cache;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.v;
import com.meituan.metrics.cache.db.ReportRecordLoader;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.thread.SafeRunnable;

public final class ReportCountLoadTask extends SafeRunnable {

    public final ReportCache cache;

    public ReportCountLoadTask(ReportCache cache) {
        this.cache = cache;
    }

    @Override
    public void runTask() {
        cache.pageCounts = ReportRecordLoader.loadRecords(cache.storage, cache.pageCounts);

        CIPStorageCenter storage = cache.storage;
        // ReportCountSaveTask stores this value as "<dayStart>:<count>".
        String reportCountRecord = storage.getString("reportcount_v2", "", v.f);

        int result = 0;
        if (!TextUtils.isEmpty(reportCountRecord)) {
            // A record holding today's start, such as "<today>:12", yields 12 from the text after
            // the first colon, and a parse failure leaves 0. A record from another day is removed,
            // and the count resets to 0.
            if (reportCountRecord.contains(TimeUtil.getDayStartMillis() + "")) {
                try {
                    int pos = reportCountRecord.indexOf(":");
                    result = Integer.parseInt(reportCountRecord.substring(pos + 1));
                } catch (Exception ignored) {
                }
            } else {
                storage.remove("reportcount_v2", v.f);
            }
        }

        cache.dailyCount = result;
    }
}
