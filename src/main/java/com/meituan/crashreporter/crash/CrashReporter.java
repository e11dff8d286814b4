/*
 * Reports a caught exception as a crash record through a lazily created singleton. reportException
 * does nothing unless enabled is true, a CrashReportStore is set, the throwable is non-null and
 * the top-level report configuration exists. It then fills a CrashRecord with the stack trace,
 * environment data, recent user actions and an options JSON, and hands the record to the store.
 */
package com.meituan.crashreporter.crash;

import android.text.TextUtils;

import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.android.common.metricx.utils.ProcessInfoUtils;
import com.meituan.crashreporter.ReportConfig;
import com.meituan.metrics.util.TimeUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import org.json.JSONObject;

public final class CrashReporter {
    public static volatile CrashReporter instance;
    public boolean enabled = false;
    public CrashReportStore reporter;

    /**
     * This is double-checked locking; the volatile field makes the constructed instance visible to
     * threads that skip the lock.
     */
    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    private CrashReporter() {
    }

    public final void reportException(Throwable throwable, String extInfo) {
        if (!enabled || reporter == null) {
            return;
        }
        if (throwable == null) {
            return;
        }
        // printStackTrace into a StringWriter captures the whole trace, including causes, as one
        // string.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        CrashReportStore store = reporter;
        String stack = writer.toString();
        // The configuration comes from the static field of the package-level CrashReporter class,
        // not this one; without it nothing is reported.
        ReportConfig config = com.meituan.crashreporter.CrashReporter.reportConfig;
        if (config == null) {
            return;
        }
        CrashRecord record = new CrashRecord();
        record.crashTime = TimeUtil.currentTimeMillisSNTP();
        record.crashStack = stack;
        // TextUtils.isEmpty(null) is true, so every record gets a new random UUID.
        record.guid = TextUtils.isEmpty(null) ? UUID.randomUUID().toString() : null;
        record.appVersion = MetricxGlobals.environment.getAppVersion();
        record.deviceId = MetricxGlobals.environment.getUuid();
        StringBuilder builder = new StringBuilder();
        // 用户操作记录 + 附加信息（为空时取跟踪器中的默认值）
        record.extInfo = builder.append(UserActionTracker.InstanceHolder.INSTANCE.getActions(false))
                .append(TextUtils.isEmpty(extInfo) ? UserActionTracker.InstanceHolder.INSTANCE.extraInfo : extInfo)
                .toString();
        String apkHash = MetricxGlobals.environment.getApkHash();
        String appVersion = MetricxGlobals.environment.getAppVersion();
        String buildVersion = MetricxGlobals.environment.getBuildVersion();
        // Environment values are added to the JSON from config.getOptions(). Empty values are left
        // out, and a failure partway keeps the keys already written.
        JSONObject options = config.getOptions();
        try {
            if (!TextUtils.isEmpty(apkHash)) {
                options.put("apkHash", apkHash);
            }
            if (!TextUtils.isEmpty(appVersion)) {
                options.put("appVersion", appVersion);
            }
            if (!TextUtils.isEmpty(buildVersion)) {
                options.put("buildVersion", buildVersion);
            }
            options.put("fdCount", ProcessInfoUtils.countOpenFds(android.os.Process.myPid()));
            options.put("from", "sql");
            options.put("active_thread_count", ProcessInfoUtils.countThreads(android.os.Process.myPid()));
        } catch (Throwable ignored) {
        }
        try {
            if (!TextUtils.isEmpty("")) {
                options.put("tem_thread_name", "");
            }
        } catch (Throwable ignored) {
        }
        record.options = options.toString();
        record.channel = MetricxGlobals.environment.getChannel();
        record.cityId = MetricxGlobals.environment.getCity();
        record.appName = config.appName;
        record.userId = config.getUserId();
        store.report(record, "catchexception", "c15");
    }
}
