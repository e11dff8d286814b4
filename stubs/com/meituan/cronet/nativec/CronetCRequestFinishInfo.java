/** Stand-in for the maker's Cronet SDK: a request the native engine finished, read from the named values it hands up (metrics and extra info, response headers). */
package com.meituan.cronet.nativec;

import org.chromium.meituan.net.RequestFinishedInfo;
import org.chromium.meituan.net.UrlResponseInfo;
import org.chromium.meituan.net.impl.c_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CronetCRequestFinishInfo extends RequestFinishedInfo {
    private final String url;
    private final CronetCMetricx metrics;
    private final CronetCURLResponseInfo responseInfo;
    private final Map<String, String> extraInfo;

    public CronetCRequestFinishInfo(String url, CronetCMetricx metrics, CronetCURLResponseInfo responseInfo) {
        this.url = url;
        this.metrics = metrics;
        this.responseInfo = responseInfo;
        this.extraInfo = new HashMap<>();
    }

    public CronetCRequestFinishInfo(Map requestHeaders, Map responseHeaders, Map extraInfo) {
        this.extraInfo = extraInfo == null ? new HashMap<String, String>() : new HashMap<String, String>(extraInfo);
        this.url = this.extraInfo.get("url");
        this.metrics = new CronetCMetricx(this.extraInfo);
        this.responseInfo = new CronetCURLResponseInfo(url, this.extraInfo, responseHeaders);
    }

    static long num(Map<String, String> values, String key, long fallback) {
        try {
            String value = values.get(key);
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int getInternalErrorCode() {
        return (int) num(extraInfo, "internalErrorCode", 0);
    }

    @Override public String getUrl() { return url; }
    @Override public Metrics getMetrics() { return metrics; }
    @Override public int getFinishedReason() { return (int) num(extraInfo, "finishedReason", getInternalErrorCode() == 0 ? SUCCEEDED : FAILED); }
    @Override public UrlResponseInfo getResponseInfo() { return responseInfo; }
    @Override public Exception getException() { return null; }
    @Override public int getNetStatus() { return (int) num(extraInfo, "netStatus", -1); }
    @Override public int getHttpRttMs() { return (int) num(extraInfo, "httpRtt", -1); }
    @Override public int getTransportRttMs() { return (int) num(extraInfo, "tcpRtt", -1); }
    @Override public int getDownstreamThroughputKbps() { return (int) num(extraInfo, "throughPut", -1); }
    @Override public Map<String, String> getExtraInfo() { return extraInfo; }

    /** The metrics of the request; each stamp is a millisecond value under its name. */
    public static class CronetCMetricx extends Metrics {
        private final Map<String, String> values;

        public CronetCMetricx(CronetNativeTypes.MetricsData data) {
            this(data == null ? new HashMap<String, String>() : data.values);
        }

        CronetCMetricx(Map<String, String> values) {
            this.values = values;
        }

        private Date date(String key) {
            long ms = num(values, key, -1);
            return ms > 0 ? new Date(ms) : null;
        }

        private Long count(String key) {
            long value = num(values, key, -1);
            return value >= 0 ? value : null;
        }

        @Override public Date getRequestStart() { return date("requestStart"); }
        @Override public Date getDnsStart() { return date("dnsStart"); }
        @Override public Date getDnsEnd() { return date("dnsEnd"); }
        @Override public Date getConnectStart() { return date("connectStart"); }
        @Override public Date getConnectEnd() { return date("connectEnd"); }
        @Override public Date getSslStart() { return date("sslStart"); }
        @Override public Date getSslEnd() { return date("sslEnd"); }
        @Override public Date getSendingStart() { return date("sendingStart"); }
        @Override public Date getSendingEnd() { return date("sendingEnd"); }
        @Override public Date getResponseStart() { return date("responseStart"); }
        @Override public Date getRequestEnd() { return date("requestEnd"); }
        @Override public boolean getSocketReused() { return "true".equals(values.get("socketReused")); }
        @Override public Long getTtfbMs() { return count("ttfbMs"); }
        @Override public Long getSentByteCount() { return count("sentByteCount"); }
        @Override public Long getReceivedByteCount() { return count("receivedByteCount"); }
        @Override public int getRequestStep() { return (int) num(values, "requestStep", 0); }
        @Override public String getRemoteIp() { return values.get("remoteIp"); }
        @Override public int getDnsLookupType() { return (int) num(values, "dnsLookupType", 5); }

        @Override
        public List<String> getDnsIpList() {
            String ips = values.get("dnsIpList");
            return ips == null || ips.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(ips.split(";"));
        }

        @Override public int getConnectionTryNum() { return (int) num(values, "connectionTryNum", 0); }
        @Override public int getConnectionFailedNum() { return (int) num(values, "connectionFailedNum", 0); }
        @Override public int getSuccessConnectionIndex() { return (int) num(values, "successConnectionIndex", -1); }
        @Override public int getTlsVersion() { return (int) num(values, "tlsVersion", 0); }
    }

    /** The response of the request: its status, headers and the protocol it went over. */
    public static class CronetCURLResponseInfo extends UrlResponseInfo {
        private final String url;
        private final Map<String, String> values;
        private final Map<String, List<String>> headers = new HashMap<>();

        public CronetCURLResponseInfo(c_2 info) {
            this(info.getUrl(), new HashMap<String, String>(), null);
        }

        CronetCURLResponseInfo(String url, Map<String, String> values, Map<?, ?> responseHeaders) {
            this.url = url;
            this.values = values;
            if (responseHeaders != null) {
                for (Map.Entry<?, ?> entry : responseHeaders.entrySet()) {
                    headers.put(String.valueOf(entry.getKey()), Collections.singletonList(String.valueOf(entry.getValue())));
                }
            }
        }

        @Override public String getUrl() { return url; }

        @Override
        public List<String> getUrlChain() {
            List<String> chain = new ArrayList<>();
            chain.add(url);
            return chain;
        }

        @Override public int getHttpStatusCode() { return (int) num(values, "httpStatusCode", 0); }
        @Override public String getHttpStatusText() { return values.get("httpStatusText"); }
        @Override public Map<String, List<String>> getAllHeaders() { return headers; }
        @Override public boolean wasCached() { return "true".equals(values.get("cached")); }
        @Override public String getNegotiatedProtocol() { return values.get("negotiatedProtocol"); }
        @Override public String getProxyServer() { return values.get("proxyServer"); }
    }
}
