/*
 * Times each stage of an OkHttp call and writes the results into a TrafficRecord.RequestInfo
 * obtained from an OkHttp3RequestInterceptor. The Factory gives each call a new listener that
 * shares one interceptor, so the start timestamps and connect counters held in fields belong to a
 * single call. OkHttp invokes the callbacks in stage order. Each start callback stores
 * System.nanoTime(), and the matching end callback stores the difference in nanoseconds into the
 * record, while call end and failure stamp wall-clock milliseconds. A redirect response clears the
 * per-stage state so the follow-up request is measured afresh.
 */
package com.meituan.metrics.traffic.okhttp3.eventlistener;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.okhttp3.OkHttp3RequestInterceptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttp3TrafficEventListener extends EventListener {

    public static final class Factory implements EventListener.Factory {
        public OkHttp3RequestInterceptor interceptor;

        public Factory(OkHttp3RequestInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public final EventListener create(Call call) {
            // A new listener per call keeps the timing fields from mixing between calls; only the
            // interceptor reference is shared.
            return new OkHttp3TrafficEventListener(interceptor);
        }
    }

    /**
     * Filled lazily by getRecord on first use and then cached for the rest of the call.
     */
    public TrafficRecord.RequestInfo record;
    /**
     * 域名处理阶段
     */
    public long dnsStartTime;

    /**
     * 连接建立阶段
     */
    public long connectStartTime;
    /**
     * Start of the TLS handshake in nanoTime units, read by secureConnectEnd; 0 means unset.
     */
    public long secureConnectStartTime;
    /**
     * Attempts and failures for the current request, copied into the record's connectTryNum and
     * connectFailedNum; both restart at 0 after a redirect.
     */
    public int connectCount;
    public int connectFailCount;

    /**
     * 请求头发送阶段
     */
    public long requestHeadersStartTime;
    public long requestHeadersEndTime;

    /**
     * 请求体发送阶段
     */
    public long requestBodyStartTime;
    public long requestBodyEndTime;

    /**
     * 响应头接收阶段
     */
    public long responseHeadersStartTime;
    public long responseHeadersEndTime;

    /**
     * 响应体接收阶段
     */
    public long responseBodyStartTime;
    public long responseBodyEndTime;
    /**
     * Source of the record; getRecord dereferences it on first use, so it must not be null.
     */
    public OkHttp3RequestInterceptor interceptor;

    public OkHttp3TrafficEventListener(OkHttp3RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Asks the interceptor only while no record is cached, so every later callback of this call
     * writes into the same object.
     */
    public final TrafficRecord.RequestInfo getRecord() {
        if (record == null) {
            record = interceptor.getDetail();
        }
        return record;
    }

    @Override
    public final void callStart(Call call) {
        super.callStart(call);
        System.nanoTime();
    }

    @Override
    public final void callEnd(Call call) {
        super.callEnd(call);
        // netEnd is wall-clock milliseconds, unlike the nanosecond durations; callFailed sets it
        // the same way, so it marks the end however the call finishes.
        getRecord().netEnd = System.currentTimeMillis();
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        getRecord().netEnd = System.currentTimeMillis();
    }

    @Override
    public final void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        dnsStartTime = System.nanoTime();
        // Needing a lookup marks this request as not reused; connectionAcquired relies on this 0.
        getRecord().reused = 0;
    }

    @Override
    public final void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        getRecord().dnsTime = System.nanoTime() - dnsStartTime;
        getRecord().dnsAddresses = inetAddressList;
        // dnsResult 0 here contrasts with the -1 written on redirect.
        getRecord().dnsResult = 0;
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // Counts every attempt, retries after connectFailed included, but only the first stores
        // connectStartTime, so connTime spans all attempts. Example: the first try starts at 0 ns
        // and fails, and the second ends at 900 ns, giving connTime 900.
        connectCount++;
        getRecord().connectTryNum = connectCount;
        if (connectCount == 1) {
            // 首次连接尝试时记录开始时间
            connectStartTime = System.nanoTime();
        }
        getRecord().reused = 0;
    }

    @Override
    public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                 Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        getRecord().connTime = (System.nanoTime() - connectStartTime);
    }

    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                    Protocol protocol, IOException e) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, e);
        // Measured from the first attempt like connectEnd; a later successful attempt overwrites
        // it.
        getRecord().connTime = (System.nanoTime() - connectStartTime);
        connectFailCount++;
        getRecord().connectFailedNum = connectFailCount;
        getRecord().remoteAddress = inetSocketAddress;
        getRecord().proxy = proxy.toString();
        // The record's protocol is replaced only when a value is given.
        if (protocol != null) {
            getRecord().protocol = protocol + "";
        }
    }

    @Override
    public final void connectionAcquired(Call call, final Connection connection) {
        super.connectionAcquired(call, connection);
        if (connection != null) {
            // Addresses are read only when the socket has a remote endpoint.
            if (connection.socket() != null && connection.socket().getRemoteSocketAddress() != null) {
                getRecord().localAddress = (InetSocketAddress) connection.socket().getLocalSocketAddress();
                getRecord().remoteAddress = (InetSocketAddress) connection.socket().getRemoteSocketAddress();
                //只要不是最初化的0，就说明复用了，
                if (getRecord().reused != 0) {
                    getRecord().reused = 1;
                }
                // After a redirect these hold -1; a pooled connection with no new attempts turns
                // them into 0.
                if (getRecord().connectTryNum < 0) {
                    getRecord().connectTryNum = 0;
                }
                if (getRecord().connectFailedNum < 0) {
                    getRecord().connectFailedNum = 0;
                }
            }
            if (connection.protocol() != null) {
                getRecord().protocol = connection.protocol() + "";
            }
            if (connection.route() != null && connection.route().proxy() != null) {
                getRecord().proxy = connection.route().proxy().toString();
            }
            if (connection.handshake() != null) {
                // handshake is present only for TLS connections; javaName gives names such as
                // TLSv1.2.
                getRecord().tlsVersion = connection.handshake().tlsVersion().javaName();
            }
        }
    }

    @Override
    public final void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        secureConnectStartTime = System.nanoTime();
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        getRecord().tlsTime = (System.nanoTime() - secureConnectStartTime);
    }

    @Override
    public final void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        requestHeadersStartTime = System.nanoTime();
    }

    @Override
    public final void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        requestHeadersEndTime = System.nanoTime();
        getRecord().requestHeaderTime = requestHeadersEndTime - requestHeadersStartTime;
        // Provisional: requestBodyEnd replaces it with the span from headers start to body end
        // when a body is sent.
        getRecord().requestTime = getRecord().requestHeaderTime;
    }

    @Override
    public final void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        requestBodyStartTime = System.nanoTime();
    }

    @Override
    public final void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        requestBodyEndTime = System.nanoTime();
        getRecord().requestBodyTime = requestBodyEndTime - requestBodyStartTime;
        // Example: headers start at 100 ns and the body ends at 350 ns, so requestTime is 250 even
        // if requestBodyTime is only 150.
        getRecord().requestTime = requestBodyEndTime - requestHeadersStartTime;
    }

    @Override
    public final void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        responseHeadersStartTime = System.nanoTime();
        //最快开始时间，域名解析，或connect建立，或request_headers
        getRecord().responseStartTimeMillis = System.currentTimeMillis();
        // Starts from requestHeadersStartTime and moves back to the earliest non-zero DNS or
        // connect start, where 0 means the stage did not run for this request. Example: DNS at
        // 1000, connect at 1500, headers at 2000 and response headers at 5000 give ttfbTime 4000.
        long startTime = requestHeadersStartTime;
        if (dnsStartTime > 0 && dnsStartTime < startTime) {
            startTime = dnsStartTime;
        } if (connectStartTime > 0 && connectStartTime < startTime) {
            startTime = connectStartTime;
        }
        // Skipped when every candidate is 0, leaving ttfbTime unchanged.
        if (startTime > 0) {
            getRecord().ttfbTime = responseHeadersStartTime - startTime;
        }
    }

    @Override
    public final void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        responseHeadersEndTime = System.nanoTime();
        getRecord().responseHeaderTime = responseHeadersEndTime - responseHeadersStartTime;
        // Provisional like requestTime; responseBodyEnd widens it to cover the body.
        getRecord().responseTime = getRecord().responseHeaderTime;

        // Round trip from request headers start to response headers end.
        getRecord().httpRttTime = responseHeadersEndTime - requestHeadersStartTime;
        // When OkHttp follows a redirect, the next request reports to this same listener, so
        // timestamps, counters and per-request record fields are reset to 0, -1 or null. The
        // redirect flag, netEnd, responseStartTimeMillis and httpRttTime are kept.
        if (response.isRedirect()) {
            getRecord().redirect = true;
            dnsStartTime = 0;
            connectStartTime = 0;
            secureConnectStartTime = 0;
            requestHeadersStartTime = 0;
            requestHeadersEndTime = 0;
            requestBodyStartTime = 0;
            requestBodyEndTime = 0;
            responseHeadersStartTime = 0;
            responseHeadersEndTime = 0;
            responseBodyStartTime = 0;
            responseBodyEndTime = 0;
            connectCount = 0;
            connectFailCount = 0;
            // -1 lets connectionAcquired treat a connection obtained without DNS or connect as
            // reused.
            getRecord().reused = -1;

            getRecord().dnsResult = -1;
            getRecord().dnsAddresses = null;
            getRecord().connectTryNum = -1;
            getRecord().connectFailedNum = -1;
            getRecord().localAddress = null;
            getRecord().remoteAddress = null;
            getRecord().proxy = null;
            getRecord().protocol = null;
            getRecord().tlsVersion = null;
            getRecord().dnsTime = -1;
            getRecord().connTime = -1;
            getRecord().tlsTime = -1;
            getRecord().requestTime = -1;
            getRecord().requestHeaderTime = -1;
            getRecord().requestBodyTime = -1;
            getRecord().responseTime = -1;
            getRecord().responseHeaderTime = -1;
            getRecord().responseBodyTime = -1;
            getRecord().ttfbTime = -1;
        }
    }

    @Override
    public final void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        responseBodyStartTime = System.nanoTime();
    }

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        responseBodyEndTime = System.nanoTime();
        getRecord().responseBodyTime = responseBodyEndTime - responseBodyStartTime;
        // Example: response headers start at 5000 ns and the body ends at 8000 ns, so responseTime
        // is 3000.
        getRecord().responseTime = responseBodyEndTime - responseHeadersStartTime;

    }
}
