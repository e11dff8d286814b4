/** Stand-in for the maker's device badge SDK: takes the realTime values of a sync into the report and the rows to store. */
package com.meituan.android.common.badge;

import android.content.ContentValues;

import com.meituan.android.common.badge.data.BadgeRecord;

import java.util.List;
import java.util.Map;

public final class RealTimeCollector {
    public final Map<String, Object> report;
    public final List<ContentValues> rows;

    public RealTimeCollector(Map<String, Object> report, List<ContentValues> rows) {
        this.report = report;
        this.rows = rows;
    }

    public void collect(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        report.put(key, value);
        BadgeRecord.Entry entry = new BadgeRecord.Entry();
        entry.key = key;
        entry.value = value;
        entry.realTime = true;
        rows.add(BadgeRecord.toContentValues(entry));
    }
}
