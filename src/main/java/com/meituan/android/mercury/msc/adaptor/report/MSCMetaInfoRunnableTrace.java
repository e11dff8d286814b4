/*
 * Times one metadata task and sends a sampled report when the task ends. Callers create it with an
 * app id, task type and force flag. They then set enqueueTime, startTime and fromType before
 * calling report once, which stamps endTime, records the outcome and picks a category by type.
 * Only "request" traces carry outcome fields; any other type reports under a callback category
 * with timing only.
 */
package com.meituan.android.mercury.msc.adaptor.report;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.core.ErrorCodeException;
import com.meituan.met.mercury.load.core.LoadConfig;
import com.meituan.met.mercury.load.report.DDDReporter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 元数据信息任务执行过程的统计上报
 * 上报请求结果和数据响应情况
 */
public final class MSCMetaInfoRunnableTrace {

    /**
     * Source-only marker annotations for fromType and type; they leave nothing in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }

    public final Random random = new Random();

    public final String appId;
    public final boolean forceUpdate;

    public long enqueueTime;
    public long startTime;
    public long endTime;
    public boolean success;
    public int errorCode;
    public String errorMessage;

    public @From int fromType;

    public final @TaskType String type;

    public MSCMetaInfoRunnableTrace(final String appId, @TaskType final String type, final boolean forceUpdate) {
        this.appId = appId;
        this.type = type;
        this.forceUpdate = forceUpdate;
    }


    /**
     * A null exception keeps the earlier errorCode and errorMessage, which are 0 and null unless
     * set before.
     */
    public final void report(boolean success, ErrorCodeException e) {
        this.endTime = System.currentTimeMillis();
        this.success = success;
        if (e != null) {
            this.errorCode = e.errCode;
            this.errorMessage = e.getMessage();
        }
        Map<java.lang.String, java.lang.Object> extra = new HashMap<>();
        java.lang.String categoryName;
        double samplingRate;
        if ("request".equals(this.type)) {
            categoryName = "MSCMetaInfoRequest";
            extra.put("from", this.fromType);
            extra.put("error_code", this.errorCode);
            extra.put("success", this.success ? 1 : 0);
            extra.put("force_update", this.forceUpdate ? 1 : 0);
            if (!TextUtils.isEmpty(this.errorMessage)) {
                extra.put("errStr", this.errorMessage);
            }
        } else {
            categoryName = "MSCMetaInfoCallback";
        }

        samplingRate = LoadConfig.getSampleRate(categoryName);
        //采样逻辑
        if (random.nextDouble() * 100 < samplingRate) {
            extra.put("$sr", samplingRate / 100);
            extra.put("appId", appId);
            // With enqueue 1000, start 1040 and end 1100, queuedCost is 40, workCost is 60, and
            // 100 ms is the reported value.
            extra.put("queuedCost", startTime - enqueueTime);
            extra.put("workCost", endTime - startTime);
            DDDReporter.getInstance().report(categoryName, endTime - enqueueTime, extra);
        }
    }
}
