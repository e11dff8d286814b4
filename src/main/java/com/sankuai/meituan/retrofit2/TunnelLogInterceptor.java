/*
 * Builds a log line for requests passing through it: tag, method, URL, body length and headers,
 * then timing, then response headers, code and body length, all held in a LogBuffer capped at 4096
 * characters. intercept logs the request, proceeds down the chain, puts the timing text at the
 * front of the buffer and appends the response details. Failures while building log text are
 * caught, so they do not change the response. A null request, or a URL for which Logger.shouldSkip
 * is true, bypasses logging. The buffer belongs to the instance, so entries from successive calls
 * accumulate, and flush writes it to Logger.
 */
package com.sankuai.meituan.retrofit2;

import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * {@link Interceptor2} Tunnel 接口调用日志
 *
 */
public final class TunnelLogInterceptor implements Interceptor2 {

    public final String tag;
    /**
     * There is one buffer per interceptor instance, shared by every call through it; appends that
     * would pass 4096 characters are refused.
     */
    public final LogBuffer buffer = new LogBuffer();
    public final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);

    public TunnelLogInterceptor(String tag) {
        this.tag = tag;
    }


    /**
     * Null or empty text is skipped, and ", " goes between entries.
     */
    public void appendLog(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (buffer.buffer.length() > 0) {
            buffer.append(", ");
        }
        buffer.append(log);
    }

    /**
     * Returns the enqueue-time header value, or null if absent; with several such headers, the
     * last one wins.
     */
    public String logRequest(Request request) {
        appendLog("tunnel: " + tag);
        appendLog(request.method());
        appendLog(request.url());
        // The body length is logged as reported, or as null when there is no body.
        appendLog("reqBody: " + (request.body() != null ? request.body().contentLength() + "" : "null"));
        String enqueueTime = null;
        List<Header> headers = request.headers();
        StringBuilder builder = new StringBuilder();
        // Headers are rendered as quoted name-value pairs, e.g. {"a":"1","b":"2"}.
        builder.append("reqHeaders: {");
        for (int index = 0; index < headers.size(); index++) {
            Header header = headers.get(index);
            if ("enqueue-time".equals(header.name)) {
                enqueueTime = header.value;
            }
            if (index > 0) {
                builder.append(",");
            }
            builder.append("\"");
            builder.append(header.name);
            builder.append("\"");
            builder.append(":");
            builder.append("\"");
            builder.append(header.value);
            builder.append("\"");
        }
        builder.append("}");
        appendLog(builder.toString());
        return enqueueTime;
    }

    /**
     * Appends headers in the same form as logRequest, then code and body length; a null body would
     * throw here, which intercept catches.
     */
    public void logResponse(RawResponse response) {
        List<Header> headers = response.headers();
        StringBuilder builder = new StringBuilder();
        builder.append("respHeaders: {");
        for (int index = 0; index < headers.size(); index++) {
            Header header = headers.get(index);
            if (index > 0) {
                builder.append(",");
            }
            builder.append("\"");
            builder.append(header.name);
            builder.append("\"");
            builder.append(":");
            builder.append("\"");
            builder.append(header.value);
            builder.append("\"");
        }
        builder.append("}");
        appendLog(builder.toString());
        appendLog("respCode: " + response.code());
        appendLog("respContentLength: " + response.body().contentLength());
    }

    /**
     * Writes the buffer to Logger only if it holds text; the buffer keeps its contents.
     */
    public void flush() {
        if (!TextUtils.isEmpty(buffer.toString())) {
            Logger.log(buffer.toString());
        }
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null request skips logging and goes straight down the chain.
        if (null == request) {
            return chain.proceed(request);
        }

        // check skip
        if (Logger.shouldSkip(request.url())) {
            return chain.proceed(request);
        }

        // -1 means timing never started; it stays -1 if logRequest throws, so no cost is added
        // later.
        long startTime = -1;
        StringBuilder costInfo = new StringBuilder();
        try {
            String enqueueTime = logRequest(request);
            startTime = System.currentTimeMillis();
            try {
                // enqueue-time is parsed as milliseconds and subtracted from startTime, e.g. 1000
                // enqueued and start 1250 gives enqueueTime: 250; a non-numeric value is dropped
                // silently.
                if (!TextUtils.isEmpty(enqueueTime)){
                    costInfo.append("enqueueTime: " + (startTime - Long.parseLong(enqueueTime)) + ", ");
                }
            } catch (Throwable t) {
            }
            try {
                costInfo.append("start: " + dateFormat.format(startTime));
            } catch (Throwable t) {
            }
        } catch (Throwable t) {
            // ignore
        }
        // This call is outside any try, so failures from the rest of the chain propagate to the
        // caller.
        RawResponse response = chain.proceed(request);
        try {
            if (startTime > -1) {
                costInfo.append(", cost: " + (System.currentTimeMillis() - startTime) + "ms, ");
                // The insert bypasses LogBuffer.append, so the same 4096 limit is checked here:
                // with 4000 characters buffered, 60 characters of cost info fit but 100 are
                // dropped.
                long length = buffer.buffer.length();
                // the cost info goes in front of the logs already buffered
                if (length <= 4096 && length + costInfo.length() <= 4096) {
                    buffer.buffer.insert(0, costInfo);
                }
            }
        } catch (Throwable t) {
        }
        try {
            logResponse(response);
        } catch (Throwable t) {
        }
        return response;
    }
}
