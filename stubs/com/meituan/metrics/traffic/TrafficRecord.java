package com.meituan.metrics.traffic;

import com.meituan.metrics.util.ExtraInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the maker's metrics SDK: one intercepted request's traffic. */
public class TrafficRecord {
    public String url;
    public long txBytes;
    public long rxBytes;
    /** Key used when a record has no URL. */
    public String key;
    /** Whether this record counts as one request in the summaries. */
    public boolean isNeedCount;
    public RequestInfo detail;
    public int responseCode;
    public Map<String, List<String>> responseHeaders;
    public long requestHeaderSize;
    public long requestBodySize;
    public long responseHeaderSize;
    public long responseBodySize;
    /** When the request started (ms); it ended duration ms later. */
    public long startTime;
    public long duration;
    /** The business that sent the request, when the network library names it. */
    public String businessName;
    /** The live stream this record's bytes belong to (records of topic "mtlive"). */
    public StreamRecord mtLive;
    /** 0 api, 1 web, 2 resource, 3 other; -1 until the response classifies it. */
    public int type = -1;
    /** The channel that carried it ("vod" for video on demand), and the day (yyyyMMdd) it started. */
    public String channel;
    public String date;

    public TrafficRecord() {
    }

    public TrafficRecord(String url, int requestId) {
        this.url = url;
        this.key = String.valueOf(requestId);
        this.startTime = System.currentTimeMillis();
        this.date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date(startTime));
    }

    public void setDetail(RequestInfo detail) {
        this.detail = detail;
    }

    public void setRequestBodySize(long size) {
        requestBodySize = size;
        txBytes = requestHeaderSize + requestBodySize;
    }

    public void setRequestHeaders(String requestLine, Map<String, List<String>> headers) {
        requestHeaderSize = headerSize(requestLine, headers);
        txBytes = requestHeaderSize + requestBodySize;
    }

    public void setResponseCode(int code) {
        responseCode = code;
    }

    public void setResponseHeaders(String message, Map<String, List<String>> headers) {
        responseHeaders = headers;
        responseHeaderSize = headerSize(message, headers);
        rxBytes = responseHeaderSize + responseBodySize;
    }

    /** The bytes of a status line and its "name: value" header lines. */
    private static long headerSize(String line, Map<String, List<String>> headers) {
        long size = line == null ? 0 : line.length() + 2;
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                for (String value : entry.getValue()) {
                    size += (entry.getKey() == null ? 0 : entry.getKey().length()) + 2 + (value == null ? 0 : value.length()) + 2;
                }
            }
        }
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public RequestInfo getDetail() {
        return detail;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public long getRequestHeaderSize() {
        return requestHeaderSize;
    }

    public long getRequestBodySize() {
        return requestBodySize;
    }

    public long getResponseHeaderSize() {
        return responseHeaderSize;
    }

    public long getResponseBodySize() {
        return responseBodySize;
    }

    public long getDuration() {
        return duration;
    }

    public String getBusiness() {
        return businessName;
    }

    public StreamRecord getMtLive() {
        return mtLive;
    }

    /** One live stream's mobile traffic; two records of the same stream URL are the same stream. */
    public static class StreamRecord {
        public String streamUrl;
        public String rate;
        public String resolution;
        public String liveType;
        public long startTime;
        public long endTime;
        public long duration;
        public long mobileSumTotal;
        public long mobileBackgroundTotal;

        @Override
        public boolean equals(Object o) {
            return o instanceof StreamRecord && java.util.Objects.equals(streamUrl, ((StreamRecord) o).streamUrl);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(streamUrl);
        }
    }

    /**
     * The network library's details of the request. Phase times (dns to ttfb) are in nanoseconds, -1
     * when not measured; elapsedTime, serverTime and the start/end stamps are in milliseconds.
     */
    public static class RequestInfo {
        public String topic;
        public String subTag;
        public ExtraInfo extraInfo;
        public Object retrofitInfo;
        public final Map<String, Object> extraFields = new HashMap<>();
        public String networkLib;
        public String networkTunnel;
        public String protocol;
        public String proxy;
        public String originalUrl;
        public String tlsVersion;
        public int dnsType;
        public int reused;
        public boolean redirect;
        public boolean cached;
        public int connectFailedNum;
        public int connectTryNum;
        public long netStart;
        public long netEnd;
        public long nativeStart;
        public long nativeEnd;
        public long frameStart;
        public long frameEnd;
        public long elapsedTime = -1L;
        public long dnsTime = -1L;
        public long connTime = -1L;
        public long tlsTime = -1L;
        public long requestHeaderTime = -1L;
        public long requestBodyTime = -1L;
        public long requestTime = -1L;
        public long responseHeaderTime = -1L;
        public long responseBodyTime = -1L;
        public long responseTime = -1L;
        public long ttfbTime;
        public long httpRttTime;
        public long serverTime;
        /** OkHttp's connection events: the DNS answer (0 resolved, -1 reset by a redirect), the socket addresses, when the response began (ms). */
        public int dnsResult;
        public java.util.List<java.net.InetAddress> dnsAddresses;
        public java.net.InetSocketAddress localAddress;
        public java.net.InetSocketAddress remoteAddress;
        public long responseStartTimeMillis;
        /** The library that sent it ("okhttp3", "mtlive"), its trace id, and its wall time: start and end (ms), duration in ms and ns (-1 unmeasured). */
        public String source;
        public String traceId;
        public long startTimeMs;
        public long endTimeMs;
        public long duration = -1L;
        public long durationNanos = -1L;
        /** A report built outside the interceptors (the Cronet engine): its metrics context, marked flag, app context line, foreground state, SDK version, URL and time to first byte (ms). */
        public com.meituan.metrics.util.MetricsContext metricsContext;
        public boolean marked;
        public String contextInfo;
        public boolean foreground;
        public String sdkVersion;
        public String url;
        public long ttfb;
    }
}
