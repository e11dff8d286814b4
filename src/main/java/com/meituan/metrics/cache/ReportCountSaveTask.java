/*
 * Saves ReportCache's page counts under today's record key, and the daily total prefixed with
 * today's start, in the format ReportCountLoadTask reads back.
 */
package com.meituan.metrics.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.v;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.thread.SafeRunnable;

import java.util.Map;

public final class ReportCountSaveTask extends SafeRunnable {

    public final ReportCache cache;

    public ReportCountSaveTask(ReportCache cache) {
        this.cache = cache;
    }

    @Override
    public void runTask() {

        Map<String, Integer> counts = cache.pageCounts;
        CIPStorageCenter storage = cache.storage;

        // Page counts are written only when there are some and storage exists. For example, a map
        // holding home=4 becomes {"home":4} under reportRecord_v2_<dayStart>.
        if (counts != null && counts.size() != 0 && storage != null) {
            long dayStartMillis = TimeUtil.getDayStartMillis();

            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .create();
            String jsonStr = gson.toJson(counts);
            storage.setString("reportRecord_v2_" + dayStartMillis, jsonStr, v.f);
        }

        // The daily total is written on every run, as "<dayStart>:<count>", for example
        // "<dayStart>:41".
        int reportCount = cache.dailyCount;
        cache.storage.setString("reportcount_v2", TimeUtil.getDayStartMillis() + ":" + reportCount, v.f);
    }
}
