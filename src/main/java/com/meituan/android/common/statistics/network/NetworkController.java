/*
 * Sends gzipped statistics payloads over the shared Retrofit instance and keeps delivery metrics
 * for them. sendReport compresses the body and posts it once. It records traffic through
 * NetworkTrafficTracker, stores counters and first-request timings in CacheMonitor, and reports
 * success or failure to CatMonitor with JSON from buildReportJson and buildErrorInfo.
 * sendQuickReport posts up to twice without that bookkeeping, and sendMockData posts uncompressed
 * JSON. A report counts as delivered only when the HTTP code is 200 and the body's status is also
 * 200. The two static first-pending flags are shared across calls, so first-request metrics are
 * written only once.
 */
package com.meituan.android.common.statistics.network;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.cat.SnifferLogger;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.common.statistics.utils.StringUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.m0;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点采集数据发送网络请求控制类。
 */
public final class NetworkController {

    /**
     * 返回码为成功的字段
     */
    public static class RealResponse {
        // 成功
        private static final int STATUS_SUCCESS = 200;

        /**
         * The field stays -1 when the response JSON has no status, so isSuccess is then false even
         * when the HTTP code was 200.
         */
        @SerializedName("status")
        public int status = -1;

        public boolean isSuccess() {
            return status == STATUS_SUCCESS;
        }
    }

    /**
     * Cleared as soon as the first request's active duration is saved, before that request is
     * executed.
     */
    public static boolean firstRequestPending = true;
    /**
     * Cleared only at the end of the first sendReport that gets as far as gzipping, so
     * first_response_active_duration and first_response_success both come from that attempt.
     */
    public static boolean firstReportPending = true;
    public static CatMonitor catReporter = CatMonitor.CatMonitorHolder.instance;

    @NonNull
    public static JSONObject buildErrorInfo(Throwable e, Response<RealResponse> response) throws JSONException {
        JSONObject errorInfo = new JSONObject();

        if (e != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String errStackStr = writer.toString();
            errorInfo.put("error_stack", errStackStr.substring(0, Math.min(errStackStr.length(), 200)));
        }

        if (response != null) {
            errorInfo.put("response_error_code", response.code());
            errorInfo.put("response_error_msg", response.message());

            RealResponse realResponse = response.body();
            if (realResponse != null) {
                errorInfo.put("real_response_error_code", realResponse.status);
            }
        }

        return errorInfo;
    }

    @NonNull
    public static JSONObject buildReportJson(String url, String status, int num, int envNum, String msg, String traceId) {
        JSONObject reportJsonObject = new JSONObject();

        try {
            reportJsonObject.put("requestId", System.currentTimeMillis());
            reportJsonObject.put("num", num);
            reportJsonObject.put("envNum", envNum);
            reportJsonObject.put("trace_id", traceId);
            Uri uri = null;

            if (url != null) {
                uri = Uri.parse(url);
            }

            if (uri != null) {
                reportJsonObject.put("domain", uri.getHost());
            }

            reportJsonObject.put("status", status);

            if (!TextUtils.isEmpty(msg)) {
                reportJsonObject.put("msg", msg);
            }

            ChannelManager channelManager = StatisticsManager.SingletonHolder.INSTANCE.getChannel();
            Map<String, String> map = channelManager != null ? channelManager.mergeEnvironment() : null;

            JsonUtil.putStringIfNotEmpty(reportJsonObject, "appVersion", map != null ? map.get("app") : null);
        } catch (Exception e) {
        }

        return reportJsonObject;
    }

    @Nullable
    public static byte[] gzip(@NonNull String content) {
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;

        try {
            byte[] compressed;

            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes("UTF-8"));
            gzip.flush();
            out.close();
            // Closing the ByteArrayOutputStream first has no effect, and closing the gzip stream
            // writes the gzip trailer into it. This is why the bytes are read only after
            // gzip.close(); reading them earlier would lose the trailer.
            gzip.close();
            compressed = out.toByteArray();

            return compressed;
        } catch (Throwable e) {
            catReporter.reportException("NetworkController#gzipContent", e.toString(), null);
            return null;
        } finally {
            // Both streams are already closed on the success path, so this only matters when an
            // exception skipped those closes.
            ByteUtils.closeQuietly(out, gzip);
        }
    }

    public static void sendMockData(String url, Map<String, String> headers, String body) throws Exception {
        // Only empty input comes out as an exception; the body is sent as plain UTF-8 bytes
        // without gzip.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
            throw new Exception("Statistics : NetworkController - url or body is null  ");
        }

        try {
            // 请求实体RequestBody
            String AFMOBILE_PREFIX = "application/json;charset=UTF-8";
            byte[] bytes = body.getBytes("UTF-8");
            RequestBody requestBody = m0.c(bytes, AFMOBILE_PREFIX);
            Call<?> responseCall = StatisticsApiRetrofit.ApiHolder.instance.retrofit.create(MockApiRetrofitService.class).postMockData(url, headers, requestBody);
            // 发送请求
            Response<?> okhttpResponse = responseCall.execute();
            isSuccessful(okhttpResponse);
        } catch (Throwable e1) {
        }
    }

    /**
     * 返回：true，说明报数成功；false，说明报数失败。
     */
    public static boolean sendQuickReport(String url, String body) {
        // Returns false without sending anything when the input is empty or compression fails.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
            return false;
        }

        byte[] content = gzip(body);
        if (content == null) {
            return false;
        }

        try {
            // 请求实体RequestBody
            String AFMOBILE_PREFIX = "application/json;charset=UTF-8";
            RequestBody requestBody = m0.c(content, AFMOBILE_PREFIX);
            Call<RealResponse> responseCall = StatisticsApiRetrofit.ApiHolder.instance.retrofit.create(ReportApiRetrofitService.class).postQuickData(url, requestBody);

            // At most two attempts. A missing response or a non-200 code clones the consumed call
            // and waits 100 ms before trying again. For example, if the first execute throws,
            // okhttpResponse stays null, the call is cloned, and a second attempt follows.
            int tries = 2;
            Response<RealResponse> okhttpResponse = null;
            while (tries-- > 0) {
                try {
                    okhttpResponse = responseCall.execute();
                } catch (Throwable ignore) {
                }
                // Traffic is recorded on every attempt, including failed ones.
                NetworkTrafficTracker tracker = NetworkTrafficTracker.TrafficTrackerHolder.instance;
                tracker.recordRequest(responseCall.request());
                tracker.recordResponse(okhttpResponse);
                if (isSuccessful(okhttpResponse)) {
                    if (okhttpResponse.body().isSuccess()) {
                        return true;
                    }
                    // the call has already been consumed, so a rejected report is not sent again
                    break;
                } else {
                    responseCall = responseCall.clone();
                    Thread.sleep(100);
                }
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * 发送打点数据。返回：true，说明报数成功；false，说明报数失败。
     */
    public static boolean sendReport(String url, String body, int num, final int successCount, int envNum, String traceId) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
            throw new Exception("NetworkController --- url or body is null  ");
        }

        boolean reportSuccess = false;
        Context context = Statistics.getContext();

        ProcessUtils.getCurrentProcessName(context);

        byte[] content = gzip(body);

        // If compression fails, nothing is sent and no success or failure counter is touched, and
        // the method returns false.
        if (content != null) {
            CacheMonitor cacheMonitor = CacheMonitor.getInstance(context);
            // startTs is taken before the call is built, so the round-trip time also covers call
            // creation and the metric writes before execute.
            long startTs = SystemClock.elapsedRealtime();
            Response<RealResponse> okhttpResponse = null;

            try {
                // 请求实体RequestBody

                String AFMOBILE_PREFIX = "application/json;charset=UTF-8";
                RequestBody requestBody = m0.c(content, AFMOBILE_PREFIX);

                Call<RealResponse> responseCall = StatisticsApiRetrofit.ApiHolder.instance.retrofit.create(ReportApiRetrofitService.class).postData(url, requestBody);

                // 发送请求
                long requestActiveDuration = catReporter.getActiveDuration();
                // The active duration is saved once per process lifetime, on the first request
                // that reaches this point.
                if (firstRequestPending) {
                    cacheMonitor.saveLong("first_request_active_duration", requestActiveDuration);
                    firstRequestPending = false;
                }

                cacheMonitor.putInt("lxsdk_net_gseq", num);

                for (int i = 0; i < num; i++) {
                    catReporter.reportSampled("lxsdk_read_report_sum");
                }

                Throwable throwable = null;

                // An execution failure is kept rather than thrown, so the failure report can
                // include its stack.
                try {
                    okhttpResponse = responseCall.execute();
                } catch (Throwable e) {
                    throwable = e;
                }
                NetworkTrafficTracker tracker = NetworkTrafficTracker.TrafficTrackerHolder.instance;
                tracker.recordRequest(responseCall.request());
                tracker.recordResponse(okhttpResponse);
                long rtt = SystemClock.elapsedRealtime() - startTs;
                // This can be written more than once if an exception on an earlier attempt skipped
                // the flag clear below. Normally it runs once, because the flag is cleared after
                // this same attempt.
                if (firstReportPending) {
                    cacheMonitor.saveLong("first_response_active_duration", catReporter.getActiveDuration());
                }

                // Round-trip time is added to the stored total and persisted only in the main
                // process.
                if (ProcessUtils.isMainProcess(cacheMonitor.context)) {
                    cacheMonitor.putLong("request_rtt_duration", cacheMonitor.getLong("request_rtt_duration") + rtt);
                    cacheMonitor.persist();
                }

                if (isSuccessful(okhttpResponse)) {
                    if (okhttpResponse.body().isSuccess()) {
                        reportSuccess = true;
                        cacheMonitor.addInt("all_upload_count", num);

                        catReporter.reportApiRequest(url, requestBody, okhttpResponse, rtt, buildReportJson(url, "success", num, envNum, "", traceId), StatisticsConfig.getInstance(Statistics.getContext()).getSampleRate(0, 0.001d));

                        // successCount is clamped to the range 0 to num. With num 10: successCount
                        // 12 gives 10 and a backlog of 0; -3 gives 0 and a backlog of 10; 4 gives
                        // 4 and a backlog of 6. A zero part is not written.
                        int successGear = Math.max(successCount, 0);
                        if (successGear > num) {
                            successGear = num;
                        }

                        int backlogSuccessGear = num - successGear;
                        if (successGear > 0) {
                            cacheMonitor.putInt("lxsdk_success_gseq", successGear);
                        }

                        if (backlogSuccessGear > 0) {
                            cacheMonitor.putInt("lxsdk_backlog_success_gseq", backlogSuccessGear);
                        }

                        for (int i = 0; i < successGear; i++) {
                            catReporter.reportSampled("lxsdk_report_success_sum");
                        }
                    } else {
                        reportFailure(url, requestBody, throwable, startTs, num, envNum, okhttpResponse, traceId);
                    }
                } else {
                    // Both a non-200 HTTP code and a 200 whose body status is not success go
                    // through the same failure report.
                    reportFailure(url, requestBody, throwable, startTs, num, envNum, okhttpResponse, traceId);
                }
            } catch (Throwable e) {
                catReporter.reportException("NetworkController#report", e.toString(), null);
                SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_report_net", StringUtils.wrapMessage(e.toString()));
            }

            if (firstReportPending) {
                cacheMonitor.saveInt("first_response_success", reportSuccess ? 1 : 0);
                firstReportPending = false;
            }
            // Exactly one of the two counters is increased for each attempt that produced gzipped
            // content.
            cacheMonitor.addInt(reportSuccess ? "request_success_count" : "request_failed_count", 1);
        }

        return reportSuccess;
    }

    /**
     * The round-trip time is measured again here, at the moment of failure, from the same start
     * time. Any error while building or sending the report is ignored.
     */
    public static void reportFailure(String url, RequestBody requestBody, Throwable throwable, long startTs, int num, int envNum, Response<RealResponse> okhttpResponse, String traceId) {
        try {
            JSONObject errorInfo = buildErrorInfo(throwable, okhttpResponse);
            long rtt = SystemClock.elapsedRealtime() - startTs;
            catReporter.reportApiRequest(url, requestBody, okhttpResponse, rtt, buildReportJson(url, "fail", num, envNum, errorInfo.toString(), traceId), StatisticsConfig.getInstance(Statistics.getContext()).getSampleRate(0, 0.001));
        } catch (Exception ignore) {
        }
    }

    /**
     * 成功：200， 失败：非200
     */
    public static boolean isSuccessful(@Nullable Response<?> response) {
        // Only code 200 counts as success; other 2xx codes and a null response are failures.
        return response != null && response.code() == 200;
    }
}
