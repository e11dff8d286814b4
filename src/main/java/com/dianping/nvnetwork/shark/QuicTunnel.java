/*
 * QUIC-backed tunnel that builds QuicConnection channels, records per-request trace timings in
 * PerfTracker and feeds NetMonitor quality tasks. When the zero-RTT switch is on and the pool is
 * empty, createChannel may open one connection to the IP that onConnected last persisted and route
 * zero-RTT requests to it until regular connections exist. setCallback wraps the caller's callback
 * so trace data is recorded before each outcome is forwarded. The Object- and base-typed overloads
 * cast and delegate to the QuicConnection-typed methods. close resets the persisted-IP flag and
 * drops the zero-RTT connection, so the next cycle starts over.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.dianping.nvnetwork.NVConfig;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.PerfTracker;
import com.dianping.nvnetwork.RequestTask;
import com.dianping.nvnetwork.ResponseData;
import com.dianping.nvnetwork.ResultCallback;
import com.dianping.nvnetwork.ServiceConfig;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.shark.monitor.CacheAddTask;
import com.dianping.nvnetwork.shark.monitor.CacheTouchTask;
import com.dianping.nvnetwork.shark.monitor.IntervalTask;
import com.dianping.nvnetwork.shark.monitor.NetMonitor;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetQualityExecutor;
import com.dianping.nvnetwork.shark.monitor.TrafficSampleTask;
import com.dianping.nvnetwork.tnold.RequestTracker;
import com.dianping.nvnetwork.tnold.TunnelConnection;
import com.dianping.nvtunnelkit.conn.Connection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionManager;
import com.dianping.nvtunnelkit.exception.ChannelException;
import com.dianping.nvtunnelkit.ext.MonitorService;
import com.dianping.nvtunnelkit.kit.ConnectionOptions;
import com.dianping.nvtunnelkit.kit.SocketConnection;
import com.dianping.nvtunnelkit.kit.TunnelKitConfig;
import com.dianping.nvtunnelkit.logger.LogTags;
import com.dianping.nvtunnelkit.logger.Logger;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.sankuai.meituan.mquic.MQuicAsyncClientV2;
import com.sankuai.meituan.mquic.MQuicManager;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;

public final class QuicTunnel extends TunnelWrapper implements CallbackSetter {
    public static final String TAG = LogTags.tag("QuicTunnel");

    /**
     * Shared NetMonitor for the context; both the connect hooks and the wrapped callback report to
     * it.
     */
    public final NetMonitor monitor;
    /**
     * True until the first successful connection since construction or close has been written as
     * the last best IP.
     */
    public boolean bestIpPending = true;
    /**
     * Created at most once while null and the pool is empty; it is cleared only by close.
     */
    public QuicConnection zeroRttConnection;
    /**
     * While true, createChannel adds 100 to the reported codes; it is cleared after the first init
     * report is sent.
     */
    public boolean initReportPending = true;
    public volatile boolean enabled = true;

    /**
     * Registers a NetworkChangeReceiver bound to this tunnel for connectivity broadcasts, then
     * fetches the shared NetMonitor.
     */
    public QuicTunnel(final Context context, ServiceConfig config, ConnectionOptions options, TunnelKitConfig kitConfig) {
        super(context, config, options, kitConfig);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetworkChangeReceiver(this), filter);
        monitor = NetMonitor.getInstance(context);
    }

    @Override
    public final SocketConnection createTunnelConnection(ConnectionConfig config, SocketAddress address) {
        // Both factories return QuicConnection, which is what makes the casts in the bridging
        // overloads below hold.
        return new QuicConnection(config, address);
    }

    @Override
    public final Connection createConnection(ConnectionConfig config, SocketAddress address) {
        return new QuicConnection(config, address);
    }

    /**
     * Reports the connect duration when the V2 monitor is on. For example, a start of 1000 and a
     * success of 1180 report 180 under an empty key. With zero-RTT on, it also persists this
     * connection's IP once per cycle, which createChannel reads back.
     */
    public final void onConnected(QuicConnection connection) {
        super.onConnected(connection);
        Logger.log("onConnectionSuccess, connection id: " + connection.connectionId + ", ip:" + connection.ip);
        if (NetMonitorConfig.getInstance().enableV2) {
            monitor.reportMetric("", connection.connectSuccessTime - connection.connectStartTime);
        }
        if (bestIpPending && NVConfig.getInstance().zeroRttEnabled) {
            String lastIp = connection.ip;
            MQuicAsyncClientV2.storageWriteString("last_best_ip", lastIp);
            bestIpPending = false;
        }
    }

    @Override
    public final void onConnectedChanged(boolean connected) {
        super.onConnectedChanged(connected);
        if (connected) {
            // A nanoTime stamp is stored on connect, and -1 on disconnect marks that no connection
            // is held.
            PerfTracker.endTime = System.nanoTime();
        } else {
            PerfTracker.endTime = -1;
        }
    }

    @Override
    public final void submitRequest(Object requestExecute) {
        super.submitRequest(requestExecute);
    }

    @Override
    public final void onRequestFinished(TunnelRequest request) {
        super.onRequestFinished(request);
    }

    public final void onDataSent(TunnelRequest request, QuicConnection connection, long startSend, int size, byte type) {
        super.onDataSent(request, connection, startSend, size, type);
        // Base bookkeeping runs first; the timing recorder then stores the send stage with its
        // start, size and type.
        timingRecorder.recordTimingStage(request, startSend, size, type);
    }

    public final void onResponse(TunnelRequest request, QuicConnection connection, byte type) {
        super.onResponse(request, connection, type);
        timingRecorder.recordStageNanos(request, type);
        String traceId = request.id;
        // Requests without an id have no trace, so only the timing stage is recorded for them.
        if (StringUtils.isEmpty(traceId)) {
            return;
        }
        // Only type 0 closes the trace and queues a cache-add task stamped with wall-clock time,
        // and the task is queued only while the monitor is active.
        if (type == 0) {
            PerfTracker.getTrace(traceId).markEnd();
            NetMonitor netMonitor = monitor;
            long currentTimeMillis = System.currentTimeMillis();
            if (netMonitor.isMonitoring()) {
                NetQualityExecutor.getInstance().execute(new CacheAddTask(netMonitor, traceId, currentTimeMillis));
            }
        }
    }

    public final void onRequestDone(TunnelRequest request, QuicConnection connection) {
        super.onRequestDone(request, connection);
        String traceId = request.id;
        if (StringUtils.isEmpty(traceId)) {
            return;
        }
        // Wait and sent are marked in that order, then the serving connection's IP is appended to
        // the trace.
        PerfTracker.getTrace(traceId).markWait();
        PerfTracker.getTrace(traceId).markSent();
        PerfTracker.getTrace(traceId).appendConnName(connection.ip);
    }

    @Override
    public final void retryRequest(TunnelRequest request) {
        super.retryRequest(request);
    }

    @Override
    public final QuicConnection createChannel(TunnelRequest request) {
        // zeroRttState is 1 only when the pool is empty and the request allows zero-RTT; otherwise
        // it is 0.
        PerfTracker.TraceRecord trace = PerfTracker.getTrace(request.id);
        if (((ConnectionManager) getConnectionManager()).connections.isEmpty() && request.enable0Rtt) {
            trace.zeroRttState = 1;
        } else {
            trace.zeroRttState = 0;
        }
        // A zero-RTT connection is attempted only when the switch is on, none exists yet and the
        // pool is empty.
        if (NVConfig.getInstance().zeroRttEnabled && zeroRttConnection == null
                && ((ConnectionManager) getConnectionManager()).connections.isEmpty()) {
            boolean compliant = false;
            // Any exception from the compliance check leaves compliant false, so no zero-RTT
            // connection is opened.
            try {
                long start = SystemClock.elapsedRealtime();
                compliant = MQuicManager.is0rttCompliant();
                int cost = (int) (SystemClock.elapsedRealtime() - start);
                if (NVConfig.getInstance().zeroRttReportEnabled) {
                    // The reported code is 200 when compliant or 400 otherwise, plus 100 while
                    // initReportPending holds. For example, a compliant first attempt reports 300
                    // together with the check's cost in milliseconds.
                    MonitorService.Holder.INSTANCE.pv4(0L, "tunnel_0rtt_compliant", 0, 5, (compliant ? 200 : 400) + (initReportPending ? 100 : 0), 10, 10, cost, "", "", 100);
                }
                if (NVGlobal.debug()) {
                    Logger.log("Early data 0rtt is0rttCompliant: " + compliant + "  " + cost);
                }
            } catch (Exception ignore) {
            }
            if (compliant) {
                long start = SystemClock.elapsedRealtime();
                // This reads the IP that onConnected persisted. If it is empty, zeroRttConnection
                // stays null and a later call tries again.
                String lastBestIp = MQuicAsyncClientV2.storageReadString("last_best_ip");
                if (StringUtils.isNotEmpty(lastBestIp)) {
                    InetSocketAddress remoteAddress = new InetSocketAddress(lastBestIp, 443);
                    // The connect result goes straight into the field; its callbacks come back to
                    // this tunnel through ConnectionListener.
                    zeroRttConnection = connectionFactory.connect(remoteAddress, new ConnectionListener(this));
                    // add 0rtt flag
                    zeroRttConnection.zeroRtt = true;
                    int cost = (int) (SystemClock.elapsedRealtime() - start);
                    if (NVConfig.getInstance().zeroRttReportEnabled) {
                        MonitorService.Holder.INSTANCE.pv4(0L, "tunnel_0rtt_init", 0, 5, (initReportPending ? 100 : 0), 10, 10, cost, "", "", 100);
                        // The flag is cleared only when reporting is enabled, so with reporting
                        // off the bonus 100 stays on later compliance codes.
                        initReportPending = false;
                    }
                    if (NVGlobal.debug()) {
                        Logger.log("Early data 0rtt connect create, cost: " + cost);
                    }
                }
            }
        }

        // The trace status is -1 when the switch is off, -2 when pooled connections exist, -3 when
        // the request disallows zero-RTT, and 0 otherwise.
        if (NVConfig.getInstance().zeroRttEnabled) {
            if (!((ConnectionManager) getConnectionManager()).connections.isEmpty()) {
                PerfTracker.getTrace(request.id).setStatus(-2);
            } else if (!request.enable0Rtt) {
                PerfTracker.getTrace(request.id).setStatus(-3);
            } else {
                PerfTracker.getTrace(request.id).setStatus(0);
            }
        } else {
            PerfTracker.getTrace(request.id).setStatus(-1);
        }

        // The zero-RTT connection is used only while the pool is still empty. Once regular
        // connections exist, requests fall through to the normal channel choice.
        if (zeroRttConnection != null && ((ConnectionManager) getConnectionManager()).connections.isEmpty() && request.enable0Rtt) {
            if (NVGlobal.debug()) {
                Logger.log("Early data 0rtt connection has been choose. url: " + request.url + " id:" + request.id);
            }
            return zeroRttConnection;
        } else {
            if (NVGlobal.debug()) {
                Logger.log("Early data 0rtt connection has been not choose. isEnable0Rtt: " + request.enable0Rtt + " ConnectionsNum: " + ((ConnectionManager) getConnectionManager()).connections.size() + " quicConnection0Rtt: " + zeroRttConnection + " is0rttCompliant: " + null + " url: " + request.url);
            }
        }
        // The cast holds because the connection factories here only produce QuicConnection.
        return (QuicConnection) super.createChannel(request);
    }

    @Override
    public final void start() {
        super.start();
        Logger.log("Early data 0rtt connect start, switch: " + NVConfig.getInstance().zeroRttEnabled);
    }

    @Override
    public final void close() {
        super.close();
        // Resetting both fields lets the next cycle persist a fresh best IP and build a new
        // zero-RTT connection.
        bestIpPending = true;
        zeroRttConnection = null;
    }

    @Override
    public final void setCallback(final ResultCallback callback) {
        // This replaces tunnelCallback with a wrapper; the caller's callback may be null, and each
        // forwarding method checks for that. onStart is not forwarded.
        tunnelCallback = new ResultCallback() {
            @Override
            public final void onSuccess(RequestTask task) {
                ResponseData responseData = task.responseData;
                // responseData.body serves as the trace id, both here and for the monitor tasks
                // below.
                PerfTracker.TraceRecord trace = PerfTracker.getTrace(responseData.body);
                if (responseData.compressed) {
                    trace.appendAck(responseData.retries);
                    trace.markTunnel(responseData.retries > 0);
                    long current = System.nanoTime();
                    // The elapsed time since the trace clock started is converted from nanoseconds
                    // to milliseconds. For example, a clockStart of 1,000,000,000 and now at
                    // 1,250,000,000 give a sentAt of 250.
                    task.sentAt = (current - trace.clockStart) / 1000000L;
                    if (NetMonitorConfig.getInstance().enableV2) {
                        // Under V2, only tasks smaller than monitorSizeThreshold report their
                        // sentAt; otherwise every task reports.
                        if (task.size < NVConfig.getInstance().monitorSizeThreshold) {
                            monitor.reportMetric(task.data.url, task.sentAt);
                        }
                    } else {
                        monitor.reportMetric(task.data.url, task.sentAt);
                    }

                    NetMonitor monitor = QuicTunnel.this.monitor;
                    String traceId = responseData.body;
                    if (monitor.isMonitoring()) {
                        NetQualityExecutor.getInstance().execute(new CacheTouchTask(monitor, traceId));
                    }
                } else {
                    trace.appendIvs(task.extras);
                    trace.bytesTotal = responseData.sendTime;
                    trace.requestBytes = responseData.recvTime;
                    long start = responseData.startTime;
                    trace.sizeBytes = start;
                    // bytesRead holds the nanoseconds from responseData.startTime until now, and
                    // startTime becomes that same instant relative to clockStart.
                    trace.bytesRead = System.nanoTime() - start;
                    trace.startTime = start - trace.clockStart;

                    NetMonitor monitor = QuicTunnel.this.monitor;
                    // Integer division truncates before the cast, so 2,599,999 ns becomes 2.0 ms.
                    double startTimeMs = (double) (trace.startTime / 1000000L);
                    if (monitor.isMonitoring()) {
                        NetQualityExecutor.getInstance().execute(new IntervalTask(startTimeMs));
                    }

                    monitor = QuicTunnel.this.monitor;
                    String traceId = responseData.body;
                    if (monitor.isMonitoring()) {
                        NetQualityExecutor.getInstance().execute(new TrafficSampleTask(monitor, traceId));
                    }
                }
                // The caller is notified only after all trace and monitor work above has run.
                if (callback != null) {
                    callback.onSuccess(task);
                }
            }

            @Override
            public final void onStart(RequestTask task) {
            }

            @Override
            public final void onData(RequestTask task, String response) {
                if (callback != null) {
                    callback.onData(task, response);
                }
            }

            @Override
            public final void onFailure(RequestTask task, ChannelException exception) {
                if (callback != null) {
                    callback.onFailure(task, exception);
                }
            }

            @Override
            public final void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
    }

    /**
     * Reports the connection's request count with code 200 when status is 1, otherwise 400. It
     * then stamps status onto the trace of every pending task bound to that connection.
     */
    public static void handleZeroRttStatus(final QuicTunnel tunnel, QuicConnection connection, final int status) {
        boolean reportEnabled = NVConfig.getInstance().zeroRttReportEnabled;
        if (reportEnabled) {
            MonitorService.Holder.INSTANCE.pv4(0L, "0rtt_request_count", 0, 5, status == 1 ? 200 : 400, 10, 10, connection.getRequestCount(), "", "", 100);
            if (NVGlobal.debug()) {
                Logger.log("Early data 0rtt " + "0rtt_request_count " + connection.getRequestCount() + " status " + status);
            }
        }
        // The unchecked cast assumes pendingRequests holds only RequestTracker.Entry values;
        // anything else would throw.
        for (RequestTracker.Entry pair : (Collection<RequestTracker.Entry>) tunnel.pendingRequests.values()) {
            RequestTask task = pair.task;
            // This is a reference comparison, so only tasks whose tunnelRequest is this exact
            // connection object are updated.
            if (task.tunnelRequest == connection) {
                if (NVGlobal.debug()) {
                    Logger.log("Early data 0rtt handle 0rtt status " + task.data.url);
                }
                PerfTracker.getTrace(task.data.id).setStatus(status);
            }
        }
    }

    @Override
    public final void onConnected(SocketConnection connection) {
        // This and the following bridging overloads cast and delegate to the typed versions, so a
        // non-Quic connection or non-TunnelRequest argument throws ClassCastException.
        onConnected((QuicConnection) connection);
    }

    @Override
    public final void onDataSent(Object request, SocketConnection connection, long startSend, int size, byte type) {
        onDataSent((TunnelRequest) request, (QuicConnection) connection, startSend, size, type);
    }

    @Override
    public final void onResponse(Object request, SocketConnection connection, byte type) {
        onResponse((TunnelRequest) request, (QuicConnection) connection, type);
    }

    @Override
    public final SocketConnection createChannel(Object request) {
        return createChannel((TunnelRequest) request);
    }

    @Override
    public final void onRequestDone(Object request, SocketConnection connection) {
        onRequestDone((TunnelRequest) request, (QuicConnection) connection);
    }

    @Override
    public final void onConnected(TunnelConnection connection) {
        onConnected((QuicConnection) connection);
    }

    @Override
    public final void onConnected(Connection connection) {
        onConnected((QuicConnection) connection);
    }

    @Override
    public final void onRequestDone(TunnelRequest request, TunnelConnection connection) {
        onRequestDone(request, (QuicConnection) connection);
    }

    @Override
    public final void onResponse(Object request, Object connection, byte type) {
        onResponse((TunnelRequest) request, (QuicConnection) connection, type);
    }

    @Override
    public final void onRequestDone(Object request, Object connection) {
        onRequestDone((TunnelRequest) request, (QuicConnection) connection);
    }

    @Override
    public final void onDataSent(Object request, Object connection, long startSend, int size, byte type) {
        onDataSent((TunnelRequest) request, (QuicConnection) connection, startSend, size, type);
    }
}
