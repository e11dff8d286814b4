/*
 * Static logging helpers for request timing, errors and messages. startTimes holds each request's
 * start time in wall-clock milliseconds, keyed by reqId. logRequestStart records it,
 * logRequestProgress reads it, and logRequestEnd reads and removes it, so progress and end show a
 * real span only after a start. logError and logMessage write to Logan under the "MAPI-SDK" tag.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.codelog.b_2;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.Request;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logger
 */
public final class RequestLogger {

    /**
     * Keeps at most two decimals; for example, 1234567 ns becomes "1.23".
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

    /**
     * ConcurrentHashMap lets these static methods be called from several threads without extra
     * locking.
     */
    public static final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    private RequestLogger() {

    }

    public static void logRequestStart(String type, Request request) {
        long startTime = System.currentTimeMillis();
        String reqId = request.reqId();
        // Starting the same reqId again overwrites the earlier start time.
        startTimes.put(reqId, startTime);
        String.format(Locale.getDefault(), "(%s)[%s] 请求开始(%s) : %s",
                reqId, Thread.currentThread().getName(), type, request.url());
    }

    public static void logRequestEnd(String type, Request request) {
        String reqId = request.reqId();
        long endTime = System.currentTimeMillis();
        Long startTime = startTimes.get(reqId);
        // A request with no recorded start gets a span of 0 rather than failing on a null
        // unboxing.
        if (startTime == null) {
            startTime = endTime;
        }
        long timeSpan = System.currentTimeMillis() - startTime;
        String.format(Locale.getDefault(), "(%s)[%s][总用时 %sms] 请求结束(%s) : %s",
                reqId, Thread.currentThread().getName(), String.valueOf(timeSpan), type, request.url());
        // Removing the entry stops the map from growing with finished requests. A later progress
        // call for this reqId then reports a span of 0.
        startTimes.remove(reqId);
    }

    public static void logRequestProgress(String type, Request request, long nano) {
        String reqId = request.reqId();
        long endTime = System.currentTimeMillis();
        Long startTime = startTimes.get(reqId);
        if (startTime == null) {
            startTime = endTime;
        }
        long timeSpan = System.currentTimeMillis() - startTime;
        // nano is a duration in nanoseconds, divided by one million to give milliseconds.
        String timeString = DECIMAL_FORMAT.format(nano / 1000000.0);
        String.format(Locale.getDefault(), "(%s)[%s][->%sms][+%sms] %s : %s",
                reqId, Thread.currentThread().getName(), String.valueOf(timeSpan), timeString, type, request.url());
    }

    public static void logError(final String title, final String msg, final Throwable e) {
        StringBuilder builder = new StringBuilder().append(msg).append("\n\n");
        String stackTrace;
        // With a null throwable, appending null adds the text "null"; for example, msg "x" gives
        // "x\n\nnull".
        if (e == null) {
            stackTrace = null;
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                // The trace is written to an in-memory stream. Failures are ignored, so whatever
                // was written is still used.
                e.printStackTrace(new PrintStream(stream));
            } catch (Throwable throwable) {
                // ignore
            }
            try {
                stream.close();
            } catch (Throwable throwable) {
                // ignore
            }
            stackTrace = stream.toString();
        }
        String content = builder.append(stackTrace).toString();
        // The same content goes to both codelog and Logan, tagged with the title.
        b_2.c("error", DefaultMApiService.class, title, content);

        // logan
        Logan.w(content, 3, new String[]{"MAPI-SDK", title});
    }

    /**
     * The message is written unchanged, tagged only "MAPI-SDK".
     */
    public static void logMessage(final String msg) {

        // logan
        Logan.w(msg, 3, new String[]{"MAPI-SDK"});
    }
}
