/** Stand-in for the maker's device badge SDK: one stored badge value and its row in table "d". */
package com.meituan.android.common.badge.data;

import android.content.ContentValues;
import android.database.Cursor;

public final class BadgeRecord {
    private BadgeRecord() {
    }

    public static final class Entry {
        public String key;
        public String value;
        /** Read again at each sync. */
        public boolean realTime;
        /** Sent in the urgent group. */
        public boolean urgent;
    }

    public static ContentValues toContentValues(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("k", entry.key);
        values.put("v", entry.value);
        values.put("r", entry.realTime ? 1 : 0);
        values.put("u", entry.urgent ? 1 : 0);
        values.put("t", System.currentTimeMillis());
        return values;
    }

    public static Entry fromCursor(Cursor cursor) {
        Entry entry = new Entry();
        entry.key = cursor.getString(cursor.getColumnIndexOrThrow("k"));
        entry.value = cursor.getString(cursor.getColumnIndexOrThrow("v"));
        entry.realTime = cursor.getInt(cursor.getColumnIndexOrThrow("r")) != 0;
        entry.urgent = cursor.getInt(cursor.getColumnIndexOrThrow("u")) != 0;
        return entry;
    }
}
