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
    }
}
