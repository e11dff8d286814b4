/*
 * Runs one speed-report upload: POSTs a prebuilt form-encoded parameter string to the
 * SpeedReporter's URL and passes the outcome to SpeedReporter.onResult with the start time, status
 * code and estimated request and response sizes. Each run calls onResult exactly once, either
 * after a response or from the catch block with zeros and the thrown error. Streams and the
 * connection are released in finally whether the upload succeeds or fails.
 */
package com.dianping.monitor.impl;

import com.dianping.monitor.MonitorConfig;
import com.dianping.monitor.MonitorLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class SpeedReportTask implements Runnable {

    public final StringBuilder mParam;
    public final SpeedReporter mSender;

    public SpeedReportTask(SpeedReporter sender, StringBuilder param) {
        mSender = sender;
        mParam = param;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            // The p parameter is appended directly, so url must already end in "?" or "&"; for
            // ".../speed?" the result is ".../speed?p=" followed by pValue.
            String url = mSender.url + "p=" + SpeedReporter.pValue;
            String userAgent = SpeedReporter.version;

            MonitorLog.info("speed url :" + mSender.url);
            conn = MonitorConfig.openConnection(url, false);
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Read and connect timeouts are 15 seconds each.
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");

            // The request size is taken before the output stream is opened and the body is
            // written.
            int requestSize = NetworkSizeUtils.estimateRequestSize(conn);
            output = conn.getOutputStream();
            output.write(mParam.toString().getBytes("utf-8"));

            input = conn.getInputStream(); // 必须要这行代码，否则不会发请求
            boolean isSuccess;
            int code = conn.getResponseCode();
            // Integer division accepts 200 to 299: 204 gives 2 and counts as success, 304 gives 3
            // and fails. For 400 and above getInputStream throws, so those statuses end in the
            // catch block with code 0.
            if (code / 100 == 2) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }

            if (isSuccess) {
                MonitorLog.info("Speed report send success");
            } else {
                MonitorLog.warn("Failed to send speed report");
            }

            // The response size is estimated after the response has been read; a null throwable
            // marks a completed exchange.
            SpeedReporter.onResult(mSender, isSuccess, startTime, code, requestSize, NetworkSizeUtils.estimateResponseSize(conn), null);
        } catch (Throwable throwable) {
            String userAgent = SpeedReporter.version;
            MonitorLog.warn("Failed to send speed report");
            MonitorLog.logException(throwable);
            // Status code and both sizes are reported as 0 because they may never have been
            // obtained.
            SpeedReporter.onResult(mSender, false, startTime, 0, 0, 0, throwable);
        } finally {
            // Each resource is closed in its own try so one failing close does not skip the
            // others; disconnect runs last.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    MonitorLog.logException(e);
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    MonitorLog.logException(e);
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
