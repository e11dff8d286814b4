package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the maker's locate SDK report store: keeps the set of businesses now locating in SharedPreferences. */
public final class ReportStore {
    private static volatile ReportStore instance;
    private final SharedPreferences prefs;

    private ReportStore(Context context) {
        prefs = context.getSharedPreferences("locate_report_store", Context.MODE_PRIVATE);
    }

    public static ReportStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportStore.class) {
                if (instance == null) instance = new ReportStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        return instance;
    }

    public synchronized void addBiz(String biz) {
        Set<String> bizs = new HashSet<>(prefs.getStringSet("biz", new HashSet<>()));
        if (bizs.add(String.valueOf(biz))) prefs.edit().putStringSet("biz", bizs).apply();
    }

    public synchronized void removeBiz(String biz) {
        Set<String> bizs = new HashSet<>(prefs.getStringSet("biz", new HashSet<>()));
        if (bizs.remove(String.valueOf(biz))) prefs.edit().putStringSet("biz", bizs).apply();
    }
}
