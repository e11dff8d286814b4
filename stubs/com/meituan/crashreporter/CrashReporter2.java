package com.meituan.crashreporter;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.util.List;

/** Stand-in for the crash reporter SDK's report manager: keeps the collector and counts the crash files waiting for the regular report. Crash upload is an outside service and is not done. */
public final class CrashReporter2 {
    private static final CrashReporter2 instance = new CrashReporter2();
    public volatile boolean reportStarted;
    public CrashReporterCollector collector;
    public volatile int pendingCount;
    private String dfpid;

    private CrashReporter2() {
    }

    public static CrashReporter2 getInstance() {
        return instance;
    }

    public void init() {
        getDfpid();
    }

    /** The device fingerprint id: the platform's Android id, empty when there is no context. */
    public synchronized String getDfpid() {
        if (dfpid == null) {
            Context context = CrashReporter.getInstance().context;
            if (context == null) {
                return "";
            }
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            dfpid = id == null ? "" : id;
        }
        return dfpid;
    }

    /** One regular pass: collects the waiting crash files. */
    public List<File> reportPending() {
        CrashReporterCollector c = collector;
        if (c == null) {
            return java.util.Collections.emptyList();
        }
        List<File> pending = c.collect(CrashReporter.getInstance().context);
        pendingCount = pending.size();
        return pending;
    }
}
