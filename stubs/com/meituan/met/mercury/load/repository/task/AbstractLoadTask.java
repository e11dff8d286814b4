/**
 * Stand-in for the maker's resource loader: one download task of a resource: what it fetches and
 * where it puts it, how it went (cache hits, download, result codes) and its reports. A task ends
 * in complete (done) or fail (failed); the state and result stay on the task.
 */
package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.core.DDLoadEventListener;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.LoadException;
import com.meituan.met.mercury.load.download.Downloader;
import com.meituan.met.mercury.load.report.DDDMetricsEventListener;
import com.meituan.met.mercury.load.report.DDDReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLoadTask {
    public static final int STATE_NEW = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public final DDLoadEventListener eventListener;
    public final DDLoadParams params;
    public String business;
    public String name;
    public String version;
    /** full, xzip, diff or br, with a preload prefix for preloads. */
    public String taskType;
    public Map<String, String> extraReportParams;
    public long downloadedLength;
    public long bundleSize;
    public DDLoadParams.SrcUrgency srcUrgency;
    public int priority;
    public String expectMd5;
    public File destFile;
    public int preloadTag;
    public File preloadFile;
    public boolean limitWifi;
    public boolean fileAlreadyCached;
    public int hitType;
    public int hasPreloadFile;
    public boolean isDownloader;
    public boolean downloadSuccess;
    public long total;
    public int callbackCode;
    public int reportCode;
    public String failMsg;
    public volatile int taskState = STATE_NEW;
    public long resultLength;
    public int resultCode;
    public Exception error;

    public AbstractLoadTask(DDLoadEventListener eventListener, DDLoadParams params) {
        this.eventListener = eventListener;
        this.params = params;
        if (params != null) {
            extraReportParams = params.extraReportParams;
            srcUrgency = params.srcUrgency;
        }
    }

    public abstract void execute();

    public boolean isBrFileValid() {
        return false;
    }

    public DDLoadParams.SrcUrgency getSrcUrgency() {
        return srcUrgency;
    }

    public void prepare() {
        taskState = STATE_RUNNING;
        if (eventListener instanceof DDDMetricsEventListener) {
            ((DDDMetricsEventListener) eventListener).onDownloadTaskStart(this);
        }
    }

    public void complete(long length, int code) {
        resultLength = length;
        resultCode = code;
        taskState = STATE_DONE;
    }

    public void fail(Exception e) {
        error = e;
        taskState = STATE_FAILED;
    }

    /** Downloads through the downloader; the outcome is left in downloadSuccess and the codes. */
    public void download(String url, File file) {
        try {
            total = Downloader.download(business, url, file, null, limitWifi);
            downloadedLength = total;
            downloadSuccess = true;
        } catch (LoadException e) {
            downloadSuccess = false;
            callbackCode = e.errCode;
            reportCode = e.errCode;
            failMsg = e.getMessage();
        }
    }

    public void checkFile(File file, long length) throws LoadException {
        if (file == null || !file.exists() || file.length() != length) {
            throw new LoadException((short) 7, "downloaded file incomplete", name, version);
        }
        downloadedLength = length;
    }

    public void prepareOutput(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public void reportTask(String type, long cost, boolean success, int code, String message) {
        Map<String, String> report = new HashMap<>();
        report.put("type", type);
        reportStage("DDDBundleDownload", cost, success, code, message, report);
    }

    public void reportStage(String stage, long cost, boolean success, int code, String message) {
        reportStage(stage, cost, success, code, message, new HashMap<String, String>());
    }

    private void reportStage(String stage, long cost, boolean success, int code, String message, Map<String, String> report) {
        report.put("success", success ? "1" : "0");
        report.put("error_code", String.valueOf(code));
        if (message != null) {
            report.put("errStr", message);
        }
        if (extraReportParams != null) {
            DDDReporter.mergeParams(report, extraReportParams);
        }
        DDDReporter.getInstance().reportEvent(business, name, version, stage, cost, report);
    }
}
