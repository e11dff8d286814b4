/**
 * Stand-in for the maker's device badge SDK: reads the stored badge values, collects the values
 * read again at each sync (time, device, network), and tells whether anything changed since the
 * last sync.
 */
package com.meituan.android.common.badge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.meituan.android.common.badge.data.BadgeDatabase;
import com.meituan.android.common.badge.data.BadgeRecord;
import com.meituan.mark.baseline.Mark;

import java.util.ArrayList;
import java.util.List;

public final class DataManager {
    public final BadgeOptions callback;
    private volatile long lastSync;

    public DataManager(BadgeOptions callback) {
        this.callback = callback;
    }

    /** The stored entries, or only the one with the given key. */
    public List<BadgeRecord.Entry> queryEntries(String key) {
        List<BadgeRecord.Entry> entries = new ArrayList<>();
        BadgeDatabase database = BadgeDatabase.instance;
        if (database == null) {
            return entries;
        }
        SQLiteDatabase db = database.getReadableDatabase();
        try (Cursor cursor = key == null ? db.query("d", null, null, null, null, null, null)
                : db.query("d", null, "k = ?", new String[]{key}, null, null, null)) {
            while (cursor.moveToNext()) {
                entries.add(BadgeRecord.fromCursor(cursor));
            }
        }
        return entries;
    }

    public void collectRealTime(RealTimeCollector collector) {
        collector.collect("sync_ts", String.valueOf(System.currentTimeMillis()));
        collector.collect("model", Build.MODEL);
        collector.collect("os_version", Build.VERSION.RELEASE);
        String network = Mark.environment().networkType();
        if (network != null) {
            collector.collect("network", network);
        }
        lastSync = System.currentTimeMillis();
    }

    /** Hands on the stored urgent values, so that they are stored again with this sync's time. */
    public void collectUrgent(UrgentCollector collector) {
        for (BadgeRecord.Entry entry : queryEntries(null)) {
            if (entry.urgent) {
                collector.collect(entry.key, entry.value);
            }
        }
    }

    /** Whether a value was stored after the last sync. */
    public boolean hasUpdated() {
        BadgeDatabase database = BadgeDatabase.instance;
        if (database == null) {
            return false;
        }
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT MAX(t) FROM d", null)) {
            return cursor.moveToFirst() && cursor.getLong(0) > lastSync;
        }
    }
}
