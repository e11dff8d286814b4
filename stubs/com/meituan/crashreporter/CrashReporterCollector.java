package com.meituan.crashreporter;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the crash reporter SDK's collector: finds the crash files waiting in the app's crash directories. */
public final class CrashReporterCollector {
    public List<File> collect(Context context) {
        List<File> pending = new ArrayList<>();
        if (context == null) {
            return pending;
        }
        for (String dirName : new String[]{"snare", "crash_reports"}) {
            File[] files = new File(context.getFilesDir(), dirName).listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith(".tombstone") || name.endsWith(".json")) {
                    pending.add(f);
                }
            }
        }
        return pending;
    }
}
