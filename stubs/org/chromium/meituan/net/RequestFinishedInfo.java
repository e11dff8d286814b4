/** Stand-in for the maker's Cronet fork (a native network stack, not served; its library is not present here): the record of a finished request, with its timing metrics. */
package org.chromium.meituan.net;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class RequestFinishedInfo {
    public static final int SUCCEEDED = 0;
    public static final int FAILED = 1;
    public static final int CANCELED = 2;

    public abstract static class Metrics {
        public abstract Date getRequestStart();

        public abstract Date getDnsStart();

        public abstract Date getDnsEnd();

        public abstract Date getConnectStart();

        public abstract Date getConnectEnd();

        public abstract Date getSslStart();

        public abstract Date getSslEnd();

        public abstract Date getSendingStart();

        public abstract Date getSendingEnd();

        public abstract Date getResponseStart();

        public abstract Date getRequestEnd();

        public abstract boolean getSocketReused();

        public abstract Long getTtfbMs();

        public abstract Long getSentByteCount();

        public abstract Long getReceivedByteCount();

        public abstract int getRequestStep();

        public abstract String getRemoteIp();

        public abstract int getDnsLookupType();

        public abstract List<String> getDnsIpList();

        public abstract int getConnectionTryNum();

        public abstract int getConnectionFailedNum();

        public abstract int getSuccessConnectionIndex();

        public abstract int getTlsVersion();
    }

    public abstract String getUrl();

    public abstract Metrics getMetrics();

    public abstract int getFinishedReason();

    public abstract UrlResponseInfo getResponseInfo();

    public abstract Exception getException();

    public abstract int getNetStatus();

    public abstract int getHttpRttMs();

    public abstract int getTransportRttMs();

    public abstract int getDownstreamThroughputKbps();

    public abstract Map<String, String> getExtraInfo();
}
