/*
 * Tracks the bytes, headers, timing and outcome of one network request as a traffic record, kept
 * in a shared map keyed by request ID. A tracker stores its record at construction only when
 * traffic collection is enabled. Each later call looks the record up and does nothing when it is
 * absent, except error and finish, which go straight to the manager. The response body is read
 * through a counting stream that can also buffer small JSON bodies, and closing that stream
 * reports the count and finishes the request. The response headers must reach the record through
 * onResponse before the stream is wrapped, because the capture decision reads them.
 */
package com.meituan.metrics.traffic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.traffic.report.DataUtils;
import com.meituan.metrics.traffic.report.NumberParser;
import com.meituan.metrics.traffic.report.ReportDetailManager;
import com.meituan.metrics.util.ByteCounter;
import com.sankuai.meituan.retrofit2.ext.TraceIdHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: TrafficTrackerFactory
 */
public final class TrafficTrackerFactory {

    public static TrafficTracker create(final String url, final NetworkTypes networkTypes) {
        return new RequestTracker(url, networkTypes);
    }

    public static final class RequestTracker implements TrafficTracker {

        /**
         * Each tracker gets a unique ID from a shared atomic counter. It is the key for every
         * record lookup, even when no record was stored.
         */
        public final int requestId;
        public final NetworkTypes trafficManager;
        /**
         * Set by wrapResponseStream and read by onResponse to report bytes already counted.
         */
        public TrackingInputStream responseStream;

        public RequestTracker(final String url, final NetworkTypes networkTypes) {
            this.trafficManager = networkTypes;
            this.requestId = NetworkTypes.requestIdCounter.incrementAndGet();
            if (MetricsConfigManager.getInstance().isTrafficEnable()) {
                trafficManager.records.put(requestId, new TrafficRecord(url, requestId));
            }
        }

        @Override
        public final void onError(final Throwable e) {
            // Delegated even when no record exists for this ID.
            trafficManager.fail(requestId, e);
        }

        @Override
        public final void attachDetail(final TrafficRecord.RequestInfo detail) {
            final TrafficRecord record = trafficManager.records.get(requestId);
            if (record != null) {
                record.setDetail(detail);
                // The detail is attached only when a record exists, and the trace ID is taken at
                // the moment of this call.
                if (DataUtils.isTraceIdEnabled()) {
                    detail.traceId = TraceIdHelper.getTraceId();
                }
            }
        }

        @Override
        public final void setRequestBodySize(final long requestBodySize) {
            final TrafficRecord record = trafficManager.records.get(requestId);
            if (record == null) {
                return;
            }
            // Negative sizes are clamped to 0, and the record is reported immediately afterwards.
            record.setRequestBodySize(Math.max(0, requestBodySize));
            trafficManager.report(record);
        }

        @Override
        public final void finish(final long responseBodySize) {
            // The size is stored before the request is finished, so finishing sees the final
            // count.
            trafficManager.updateResponseBodySize(requestId, responseBodySize);
            trafficManager.finishRequest(requestId);
        }

        @Override
        public final void setRequestHeaders(final String requestLine,
                                            final Map<String, List<String>> headers) {
            // System properties supply the Connection and User-Agent values. The caller's headers
            // are put afterwards, so a caller header with the same key replaces the property
            // value.
            final String keepAlive = System.getProperty("http.keepAlive", "");
            final Map<String, List<String>> mergedHeaders = new HashMap<>();

            if (!TextUtils.isEmpty(keepAlive)) {
                mergedHeaders.put("Connection", Collections.singletonList(keepAlive));
            }
            final String userAgent = System.getProperty("http.agent", "");
            if (!TextUtils.isEmpty(userAgent)) {
                mergedHeaders.put("User-Agent", Collections.singletonList(userAgent));
            }

            final Map<String, List<String>> finalHeaders;
            // When neither property is set, the caller's map is stored as given.
            if (!mergedHeaders.isEmpty()) {
                mergedHeaders.putAll(headers);
                finalHeaders = mergedHeaders;
            } else {
                finalHeaders = headers;
            }

            final TrafficRecord record = trafficManager.records.get(requestId);
            if (record != null) {
                record.setRequestHeaders(requestLine, finalHeaders);
            }
        }

        @Override
        public final void onResponse(final int responseCode, final String responseMessage,
                                     final Map<String, List<String>> headers) {
            final TrafficRecord record = trafficManager.records.get(requestId);
            if (record != null) {
                // 0: api, 1: web, 2: res, 3: other
                if (record.type == -1) {
                    int type = -1;
                    String urlStr = record.url;
                    if (!TextUtils.isEmpty(urlStr)) {
                        if (MetricsManager.getInstance().getConfig() != null) {
                            boolean isWebContent = false;
                            // Web content needs a host in the combined domain list and a
                            // Content-Type containing a CSS, HTML or JavaScript type. Only the
                            // first value under the exact key "Content-Type" is checked. An HTML
                            // page from a host in the first group gives 1, JSON from the same host
                            // gives 0, and a file from a host in the second group gives 2.
                            if (trafficManager.matches(
                                    "^http(s)?://(.*\\.)?(meituan\\.com|maoyan\\.com|dianping\\.com|kuxun\\.cn|meituan\\.net|dpfile\\.com)" +
                                            ".*",
                                    urlStr
                            )) {
                                String contentType = null;
                                if (headers != null) {
                                    List<String> contentTypeList = headers.get("Content-Type");
                                    if (contentTypeList != null && !contentTypeList.isEmpty()) {
                                        contentType = contentTypeList.get(0);
                                    }
                                }
                                if (!TextUtils.isEmpty(contentType) &&
                                        (contentType.contains("text/css") ||
                                                contentType.contains("text/html") ||
                                                contentType.contains("application/x-javascript") ||
                                                contentType.contains("application/javascript"))) {
                                    isWebContent = true;
                                }
                            }
                            if (isWebContent) {
                                type = 1;
                            } else if (trafficManager.matches(
                                    "^http(s)?://(.*\\.)?(meituan\\.com|maoyan\\.com|dianping\\.com|kuxun\\.cn).*",
                                    urlStr
                            )) {
                                type = 0;
                            } else if (trafficManager.matches(
                                    "^http(s)?://(.*\\.)?(meituan\\.net|dpfile\\.com).*",
                                    urlStr
                            )) {
                                type = 2;
                            } else {
                                type = 3;
                            }
                        } else {
                            type = 3;
                        }
                    }
                    record.type = type;
                }

                // The duration is filled here only if nothing set it earlier, measured from the
                // record start to now. For example, 120 ms gives durationNanos 120000000 when that
                // field was also unset.
                if (record.detail != null && record.detail.duration < 0L) {
                    record.detail.startTimeMs = record.startTime;
                    record.detail.endTimeMs = System.currentTimeMillis();
                    record.detail.duration =
                            record.detail.endTimeMs - record.detail.startTimeMs;
                    if (record.detail.durationNanos < 0L) {
                        record.detail.durationNanos = record.detail.duration * 1000000L;
                    }
                }

                record.setResponseCode(responseCode);
                record.setResponseHeaders(responseMessage, headers);

                // 100 ~ 103
                // 200 ~ 299
                // 300 ~ 307
                // other : 450 ~ 460, -513, -596, -597
                boolean isSuc = false;
                // Codes outside these ranges are marked failed before reporting. For example, 204,
                // 304 and 455 count as success, while 308, 404 and 500 fail.
                if ((responseCode >= 100 && responseCode <= 103)
                        || responseCode / 100 == 2
                        || (responseCode >= 300 && responseCode <= 307)
                        || (responseCode >= 450 && responseCode <= 460)
                        || responseCode == -513
                        || responseCode == -596
                        || responseCode == -597) {
                    isSuc = true;
                }
                if (!isSuc) {
                    trafficManager.fail(requestId, null);
                }
                // The record is reported whether or not it was marked failed.
                trafficManager.report(record);
            }
            // If body reading has started but not finished, the bytes counted so far are reported
            // now.
            final TrackingInputStream stream = responseStream;
            if (stream != null
                    && !stream.finished
                    && stream.byteCounter.bytesRead > 0) {
                stream.byteCounter.report();
            }
        }

        @Override
        public final InputStream wrapResponseStream(final InputStream inputStream) {
            // The record may be null here, and the stream then counts bytes but never captures a
            // body.
            final TrafficRecord record = trafficManager.records.get(requestId);
            responseStream = new TrackingInputStream(inputStream, this, trafficManager, record);
            return responseStream;
        }
    }

    /**
     * Counts the bytes passing through the wrapped stream and can copy a JSON body of roughly
     * 204800 bytes or less into bodyBuffer.
     */
    public static final class TrackingInputStream extends InputStream {

        @NonNull
        public final InputStream wrapped;
        public final ByteCounter byteCounter;
        public final RequestTracker owner;
        public final NetworkTypes manager;
        public boolean finished = false;
        /**
         * 是否需要上报拉取数据开始
         */
        public boolean pendingStart = true;
        public boolean captureBody;
        public final ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream();

        public TrackingInputStream(@NonNull final InputStream stream, final RequestTracker tracker, final NetworkTypes networkTypes, final TrafficRecord record) {
            byteCounter = new ByteCounter(new ByteCounter.Callback() {
            });
            this.wrapped = stream;
            this.owner = tracker;
            this.manager = networkTypes;
            // Capture needs request details, an enabled detail reporter, a Content-Length of at
            // most 204800 and a Content-Type with a semicolon-separated part equal to
            // application/json after trimming. A missing or unparseable length parses as -1 and
            // passes. For example, "application/json; charset=utf-8" qualifies.
            if (record != null && record.detail != null && ReportDetailManager.SingletonHolder.INSTANCE.enabled) {
                final int contentLen = DataUtils.captureLimit;
                boolean shouldCapture = false;
                final long contentLength = NumberParser.parseLong(DataUtils.getHeader(record.getResponseHeaders(), "Content-Length", null), -1L);
                // 只缓存不超过 200KB 的 JSON 响应体
                if (contentLength <= 204800L) {
                    final String contentType = DataUtils.getHeader(record.getResponseHeaders(), "Content-Type", null);
                    if (contentType != null) {
                        final String[] split = contentType.split(";");
                        for (final String str : split) {
                            if (str != null && str.trim().equals("application/json")) {
                                shouldCapture = true;
                                break;
                            }
                        }
                    }
                }
                if (shouldCapture) {
                    captureBody = true;
                }
            }
        }

        @Override
        public final void close() throws IOException {
            // If closing the wrapped stream throws, the counter is not reported and finish is not
            // called.
            wrapped.close();
            byteCounter.report();
            owner.finish(byteCounter.bytesRead);
        }

        @Override
        public final int read(@NonNull final byte[] buffer) throws IOException {
            // Delegates to the three-argument read so that counting and capture happen in one
            // place.
            return read(buffer, 0, buffer.length);
        }

        @Override
        public final long skip(final long byteCount) throws IOException {
            if (pendingStart) {
                final int requestId = owner.requestId;
                pendingStart = false;
            }
            // Skipped bytes are not added to the count.
            return wrapped.skip(byteCount);
        }

        @Override
        public final int read() throws IOException {
            if (pendingStart) {
                final int requestId = owner.requestId;
                pendingStart = false;
            }
            final int data = wrapped.read();
            if (data >= 0) {
                // The count is updated before the limit check, so the byte that brings it to
                // 204801 clears the buffer and turns capture off for the rest of the stream.
                byteCounter.bytesRead++;
            }
            if (captureBody && data >= 0) {
                if (byteCounter.bytesRead > 204800) {
                    captureBody = false;
                    bodyBuffer.reset();
                } else {
                    bodyBuffer.write(data);
                }
            }
            return data;
        }

        @Override
        public final int read(@NonNull final byte[] buffer, final int byteOffset,
                              final int byteCount) throws IOException {
            if (pendingStart) {
                final int requestId = owner.requestId;
                pendingStart = false;
            }
            final int result = wrapped.read(buffer, byteOffset, byteCount);
            // Here the limit is checked against the count before this chunk is added, so the
            // buffer can pass 204800 by one chunk. At 204000 counted, an 8192-byte chunk grows it
            // to 212192, and the next read clears it and stops capture.
            if (captureBody && result >= 0) {
                if (byteCounter.bytesRead > 204800) {
                    captureBody = false;
                    bodyBuffer.reset();
                } else {
                    bodyBuffer.write(buffer, byteOffset, result);
                }
            }

            // End of stream (-1) adds nothing to the count.
            if (result > -1) {
                byteCounter.bytesRead += result;
            }
            return result;
        }

        @Override
        public final int available() throws IOException {
            return wrapped.available();
        }

        @Override
        public final void mark(final int readlimit) {
            // Marks and resets go straight to the wrapped stream and the count is not rewound, so
            // bytes read again are counted again.
            wrapped.mark(readlimit);
        }

        @Override
        public final boolean markSupported() {
            return wrapped.markSupported();
        }

        @Override
        public final void reset() throws IOException {
            wrapped.reset();
        }
    }
}
