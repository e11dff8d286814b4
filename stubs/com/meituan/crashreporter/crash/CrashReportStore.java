package com.meituan.crashreporter.crash;

import android.content.Context;

import com.meituan.snare.ExtraInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the crash reporter SDK's crash store: writes each reported crash as a JSON file under the app's files dir and tells a report how many are stored. */
public final class CrashReportStore extends ExtraInfoProvider {
    public final Context context;
    public final File dir;

    public CrashReportStore(Context context) {
        this.context = context;
        this.dir = context == null ? null : new File(context.getFilesDir(), "crash_reports");
    }

    public synchronized boolean report(CrashRecord record, String category, String tag) {
        if (dir == null || record == null) {
            return false;
        }
        dir.mkdirs();
        File file = new File(dir, category + "_" + tag + "_" + record.guid + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(record.toJson().put("category", category).put("tag", tag).toString().getBytes("UTF-8"));
            return true;
        } catch (Throwable e) {
            file.delete();
            return false;
        }
    }

    public int storedCount() {
        String[] names = dir == null ? null : dir.list();
        return names == null ? 0 : names.length;
    }

    @Override
    public void onReport(String managerName, boolean isCrash) {
    }

    @Override
    public Map<String, String> getExtraInfo(String managerName, boolean isCrash) {
        Map<String, String> info = new HashMap<>();
        info.put("storedCrashCount", String.valueOf(storedCount()));
        return info;
    }

    /** Adds the process's live thread count to a report. */
    public static final class Listener extends ExtraInfoProvider {
        private final CrashReportStore store;

        public Listener(CrashReportStore store) {
            this.store = store;
        }

        @Override
        public void onReport(String managerName, boolean isCrash) {
        }

        @Override
        public Map<String, String> getExtraInfo(String managerName, boolean isCrash) {
            Map<String, String> info = new HashMap<>();
            info.put("activeThreadCount", String.valueOf(Thread.activeCount()));
            return info;
        }
    }
}
