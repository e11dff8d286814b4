package com.dianping.networklog;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import dianping.com.nvlinker.NVLinker;

/**
 * Stand-in for the maker's Logan log SDK: each log line goes to android.util.Log and to the Logan
 * center, whose writer thread appends it to the day's log file (bfe_logan/log/<process>/common).
 * There is no upload server, so the upload calls only log that nothing was sent and call no success
 * callback.
 */
public final class Logan {
    private static final String TAG = "Logan";
    private static final List<a> UPLOAD_CALLBACKS = new CopyOnWriteArrayList<>();

    private static volatile Context context;
    private static volatile String buildId = "";
    private static volatile boolean debug;
    public static volatile int appid;
    public static volatile boolean beta;
    public static volatile boolean initEnd;

    private Logan() {
    }

    public static synchronized void init(Context ctx, int appId, String channel, String versionName,
                                         NVLinker.ILikner linker) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appid = appId;
        buildId = versionName == null ? "" : versionName;
        if (linker != null && !NVLinker.isLinkerInit()) {
            NVLinker.init(context, appId, linker);
        }
        initEnd = true;
    }

    public static Context getContext() {
        Context ctx = context;
        return ctx != null ? ctx : NVLinker.getContext();
    }

    public static String getBuildId() {
        return buildId;
    }

    public static boolean getDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /** Logs one line of the given log type. */
    public static void w(String log, int type) {
        write(type, null, log);
    }

    public static void w(String log, int type, String[] tags) {
        write(type, tags == null ? null : String.join(",", tags), log);
    }

    public static void WARN(String tag, String log, int type, String[] tags) {
        write(type, tag, log);
    }

    public static void logEvent(String tag, String desc, Map<String, Object> params) {
        write(0, tag, params == null ? desc : desc + " " + params);
    }

    private static void write(final int type, final String tag, final String log) {
        final String line = (tag == null ? "" : "[" + tag + "] ") + log;
        Log.w(TAG, "(" + type + ") " + line);
        final long now = System.currentTimeMillis();
        LoganCenter center = LoganCenter.getInstance();
        center.startCheckContext();
        center.writeLog(line, type, null, now, now);
    }

    /** Asks the writer thread to flush the lines logged so far to the log file. */
    public static void appenderFlush() {
        LogTask flush = new LogTask();
        flush.type = 3;
        LoganCenter center = LoganCenter.getInstance();
        center.pendingQueue.add(flush);
        if (center.loganThread != null) {
            center.loganThread.wakeUp();
        }
    }

    public static void s(String[] dates, String unionId, String bizId) {
        Log.w(TAG, "upload of " + (dates == null ? 0 : dates.length) + " day(s) for " + bizId + " not sent: no upload server");
    }

    public static void sendFiles(String[] dates, String tag, String bizId) {
        s(dates, null, bizId);
    }

    public static void addUploadCallback(a callback) {
        if (callback != null) {
            UPLOAD_CALLBACKS.add(callback);
        }
    }

    /** Status of a log file write, reported by the writer. */
    public static void onListenerLogWriteStatus(String name, int status) {
        Log.d(TAG, "write status " + name + ": " + status);
    }

    /** Status of a log upload, reported by the uploader. */
    public static void onListenerUploadLogStatus(String date, int status) {
        Log.d(TAG, "upload status " + date + ": " + status);
    }

    /** Called when an upload finished. */
    public interface a {
        void a();
    }

    /** Receives the status of a log upload. */
    public interface UploadStatusListener {
        void onLisenterUploadLogStatus(String date, int status);
    }
}
