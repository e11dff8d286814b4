package com.meituan.crashreporter;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/** Stand-in for the crash reporter SDK's report manager: keeps the collector and counts the crash files waiting for the regular report, and writes exit records as such files. Crash upload is an outside service and is not done. */
public final class CrashReportManager {
    private static final CrashReportManager instance = new CrashReportManager();
    public volatile boolean reportStarted;
    public CrashReporterCollector collector;
    public volatile int pendingCount;
    private String dfpid;

    private CrashReportManager() {
    }

    public static CrashReportManager getInstance() {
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

    /** Writes the exit record as a crash file in crash_reports, where the regular pass collects it. */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void reportExitInfo(ApplicationExitInfo exitInfo) {
        Context context = CrashReporter.getInstance().context;
        if (context == null || exitInfo == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "crash_reports");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "exit_" + exitInfo.getTimestamp() + ".json"))) {
            JSONObject json = new JSONObject();
            json.put("type", "exit");
            json.put("reason", exitInfo.getReason());
            json.put("status", exitInfo.getStatus());
            json.put("importance", exitInfo.getImportance());
            json.put("description", exitInfo.getDescription());
            json.put("pid", exitInfo.getPid());
            json.put("processName", exitInfo.getProcessName());
            json.put("timestamp", exitInfo.getTimestamp());
            writer.write(json.toString());
        } catch (Exception ignored) {
            // the exit stays unreported, as an unreadable crash would
        }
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
