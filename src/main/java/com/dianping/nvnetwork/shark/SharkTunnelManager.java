/*
 * Tunnel wrapper that builds DebugTunnel connections and wraps the caller's result callback. It
 * feeds connection and request events into PerfTracker trace records and the NetMonitor. Progress,
 * send and close events update the trace record keyed by the request's traceKey, while the wrapped
 * onSuccess reads a record back using the response body as its key. A constructor subscription
 * lets RxBus messages close idle connections, check liveness or dump connections in the pool.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.Message;

import com.dianping.nvnetwork.NVConfig;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.PerfTracker;
import com.dianping.nvnetwork.RequestTask;
import com.dianping.nvnetwork.ResponseData;
import com.dianping.nvnetwork.ResultCallback;
import com.dianping.nvnetwork.ServiceConfig;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.debug.NVDebug;
import com.dianping.nvnetwork.shark.monitor.CacheAddTask;
import com.dianping.nvnetwork.shark.monitor.CacheRemoveTask;
import com.dianping.nvnetwork.shark.monitor.IntervalTask;
import com.dianping.nvnetwork.shark.monitor.MonitorExecutor;
import com.dianping.nvnetwork.shark.monitor.NetMonitor;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.TrafficSampleTask;
import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReport;
import com.dianping.nvnetwork.util.RxBus;
import com.dianping.nvtunnelkit.conn.Connection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.core.ConnectionPoolImpl;
import com.dianping.nvtunnelkit.core.SimpleSubscriber;
import com.dianping.nvtunnelkit.exception.ChannelException;
import com.dianping.nvtunnelkit.kit.ConnectionOptions;
import com.dianping.nvtunnelkit.kit.SocketConnection;
import com.dianping.nvtunnelkit.kit.TunnelKitParams;
import com.dianping.nvtunnelkit.logger.Logger;
import com.dianping.nvtunnelkit.utils.NetworkUtils;
import com.dianping.nvtunnelkit.utils.StringUtils;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.schedulers.Schedulers;

public final class SharkTunnelManager extends TunnelWrapper implements CallbackSetter {

    /**
     * Shared NetMonitor for the context; metrics go to it directly, while cache and sampling tasks
     * are submitted only while it is enabled.
     */
    public final NetMonitor monitor;

    public SharkTunnelManager(Context context, ServiceConfig config,
                              ConnectionOptions options,
                              TunnelKitParams params) {
        super(context, config, options, params);
        this.monitor = NetMonitor.getInstance(context);

        // Pool commands arrive as Message objects on RxBus, are buffered under backpressure and
        // are handled on the computation scheduler; any other what value is ignored.
        RxBus
                .getInstance()
                .toObservable(Message.class)
                .onBackpressureBuffer()
                .observeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        Message msg = (Message) obj;
                        final ConnectionPool<DebugTunnel> pool = connectionPool();
                        if (msg.what == 30000) {
                            pool.closeIdle();
                            pool.checkAlive();
                        } else if (msg.what == 30001) {
                            // The cast relies on the pool being a ConnectionPoolImpl whose
                            // connections are an ArrayList of DebugTunnel, matching what both
                            // factory methods below create.
                            ArrayList<DebugTunnel> connections = (ArrayList<DebugTunnel>) ((ConnectionPoolImpl) pool).connections;
                            NVDebug.verbose(3, !connections.isEmpty());
                            // Holding the list's lock while iterating keeps code that locks the
                            // same list from changing it mid-loop.
                            synchronized (connections) {
                                for (DebugTunnel connection : connections) {
                                    NVDebug.verbose(5, connection.debugHelper.dump());
                                }
                            }
                        } else if (msg.what == 30002) {
                            pool.closeIdle();
                        } else if (msg.what == 30003) {
                            pool.checkAlive();
                        }
                    }
                });
    }

    @Override
    public void onConnectedChanged(boolean activated) {
        super.onConnectedChanged(activated);
        // Activation stamps the nanosecond base time. Deactivation resets it to -1 and reports an
        // OFFLINE status only if offline reporting is enabled and a network is still available.
        if (activated) {
            PerfTracker.baseTime = System.nanoTime();
        } else {
            if (NVConfig.getInstance().offlineReportEnabled
                    && NetworkUtils.isNetworkAvailable(NVGlobal.context())) {
                monitor.onSourceChanged(
                        new LongLinkReport(10, NetStatus.OFFLINE));
            }
            PerfTracker.baseTime = -1;
        }
    }

    @Override
    public void setCallback(final ResultCallback userCallback) {
        // Replaces any previous callback and forwards every event except onData to userCallback
        // when it is non-null; the tracking in onSuccess runs even when it is null.
        this.callback = new ResultCallback() {
            @Override
            public void onStart(RequestTask task) {
                if (userCallback != null) {
                    // Marker response: compressed is set, retries is 1 and the body is the task
                    // url. onSuccess later uses the body as the trace key and compressed to pick
                    // its branch.
                    ResponseData data = new ResponseData();
                    data.compressed = true;
                    data.retries = 1;
                    data.body = task.url;
                    data.statusCode = 9998;
                    task.responseData = data;
                    userCallback.onStart(task);
                }
            }

            @Override
            public void onSuccess(RequestTask task) {
                ResponseData response = task.responseData;
                PerfTracker.TraceRecord record = PerfTracker.getTrace(response.body);
                // Retries is appended as the ack count, and markTunnel gets true when it is above
                // zero, so the marker's value of 1 yields true.
                if (response.compressed) {
                    record.appendAck(response.retries);
                    record.markTunnel(response.retries > 0);
                    // Elapsed nanoseconds since the trace's clockStart become milliseconds; for
                    // example, 25,000,000 ns gives a sentAt of 25.
                    task.sentAt = (System.nanoTime() - record.clockStart) / 1000000L;
                    if (NetMonitorConfig.getInstance().enableV2) {
                        // With enableV2, tasks whose size is at or above metricSizeLimit are not
                        // reported; without it, every task is.
                        if (task.size < NVConfig.getInstance().metricSizeLimit) {
                            monitor.reportMetric(task.data.host, task.sentAt);
                        }
                    } else {
                        monitor.reportMetric(task.data.host, task.sentAt);
                    }

                    if (monitor.isEnabled()) {
                        MonitorExecutor.getInstance().submit(new CacheRemoveTask(monitor, response.body));
                    }
                } else {
                    // Copies the response's timing fields into the record, measures bytesRead as
                    // nanoseconds since response.startTime, and rebases startTime onto the trace's
                    // clockStart.
                    record.appendIvs(task.extras);
                    record.bytesTotal = response.sendTime;
                    record.requestBytes = response.recvTime;
                    record.sizeBytes = response.startTime;
                    record.bytesRead = System.nanoTime() - response.startTime;
                    record.startTime = response.startTime - record.clockStart;
                    record.baseline = response.endTime;
                    // Converts the rebased startTime from nanoseconds to milliseconds for
                    // IntervalTask; for example, 3,000,000 gives 3.
                    double interval = record.startTime / 1000000L;
                    if (monitor.isEnabled()) {
                        MonitorExecutor.getInstance().submit(new IntervalTask(interval));
                    }
                    if (monitor.isEnabled()) {
                        MonitorExecutor.getInstance().submit(new TrafficSampleTask(monitor, response.body));
                    }
                }
                if (userCallback != null) {
                    userCallback.onSuccess(task);
                }
            }

            @Override
            public void onFailure(RequestTask task, ChannelException e) {
                if (userCallback != null) {
                    userCallback.onFailure(task, e);
                }
            }

            @Override
            public void onData(RequestTask task, String value) {

            }

            @Override
            public void onError(Throwable error) {
                if (userCallback != null) {
                    userCallback.onError(error);
                }
            }
        };
    }

    @Override
    public SocketConnection newSocketConnection(
            ConnectionConfig config, SocketAddress address) {
        // Both factories return DebugTunnel, which the typed callbacks below and the dump handler
        // expect.
        return new DebugTunnel(config, address);
    }

    @Override
    public Connection newConnection(ConnectionConfig config, SocketAddress address) {
        return new DebugTunnel(config, address);
    }

    @Override
    public void onConnectionSuccess(DebugTunnel connection) {
        super.onConnectionSuccess(connection);
        Logger.log("onConnectionSuccess, connection id: "
                + connection.connectionId + ", ip:" + connection.ip);
        //metric v2
        if (NetMonitorConfig.getInstance().enableV2) {
            // Connect duration is reported under an empty host string rather than a request host.
            monitor.reportMetric("", connection.connectedAt - connection.startedAt);
        }

        // The listener list is read once into a local. Each non-null listener gets connectedAt
        // minus startedAt, and anything a listener throws is swallowed so the remaining listeners
        // still run.
        CopyOnWriteArrayList<ConnectionTimingListener> list = pendingList;
        if (list != null) {
            for (ConnectionTimingListener listener : list) {
                if (listener != null) {
                    try {
                        listener.onTiming(connection.connectedAt - connection.startedAt);
                    } catch (Throwable ignored) {

                    }
                }
            }
        }
    }

    @Override
    public void onPacketProgress(TunnelRequest request, DebugTunnel connection, long progress, int type, byte action) {
        super.onPacketProgress(request, connection, progress, type, action);

        // Stage timing is recorded before the traceKey check, so it also runs for requests without
        // a trace.
        SharkTimingRecorder.recordTimingStage(request, progress, type, action);

        String traceKey = request.traceKey;
        if (StringUtils.isEmpty(traceKey)) {
            return;
        }
        PerfTracker.TraceRecord record = PerfTracker.getTrace(traceKey);
        // Action 0 adds a transfer sample, 1 stores progress as responseStart, and 3 stores it as
        // totalBytes; other actions change nothing.
        switch (action) {
            case 0:
                record.recordTransfer(progress, type);
                break;
            case 1:
                record.responseStart = progress;
                break;
            case 3:
                record.totalBytes = progress;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSent(TunnelRequest request, DebugTunnel connection, byte action) {
        super.onRequestSent(request, connection, action);
        SharkTimingRecorder.recordStageNanos(request, action);

        final String traceKey = request.traceKey;
        if (StringUtils.isEmpty(traceKey)) {
            return;
        }
        PerfTracker.TraceRecord record = PerfTracker.getTrace(traceKey);
        // Only action 0 ends the trace and, while the monitor is enabled, queues a cache entry
        // under the traceKey stamped with wall-clock milliseconds.
        if (action == 0) {
            record.markEnd();
            long time = System.currentTimeMillis();
            if (monitor.isEnabled()) {
                MonitorExecutor.getInstance().submit(new CacheAddTask(monitor, traceKey, time));
            }
        }
    }

    @Override
    public void onRequestClosed(TunnelRequest request, DebugTunnel connection) {
        super.onRequestClosed(request, connection);
        String traceKey = request.traceKey;
        if (StringUtils.isEmpty(traceKey)) {
            return;
        }
        // Marks the wait, then the start, then appends the connection's ip on the same record;
        // requests without a traceKey skip all three.
        PerfTracker.getTrace(traceKey).markWait();
        PerfTracker.getTrace(traceKey).markStart();
        PerfTracker.getTrace(traceKey).appendConnName(connection.ip);
    }
}
