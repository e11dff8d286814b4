/*
 * Runs HTTP requests over a long-lived tunnel as an Rx Observable: QUIC for use type 1, and the
 * shark TCP manager for types 2 and 3. The constructor turns the global NVConfig into connection,
 * detection and service options, builds the tunnel, and registers itself with the load balancer
 * and with the config listener list. exec reads each request body into a TunnelRequest, stores a
 * PendingRequest keyed by it and hands it to the tunnel. PendingRequest.handleResult later turns
 * the outcome into a Response for the subscriber. Network, node and config callbacks keep the
 * tunnel open or closed and its addresses current.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.util.Base64;

import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.NVConfig;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.PerfTracker;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RequestTask;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.ResponseData;
import com.dianping.nvnetwork.ServiceConfig;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelSettings;
import com.dianping.nvnetwork.TunnelSwitch;
import com.dianping.nvnetwork.http.HttpClient;
import com.dianping.nvnetwork.tnold.TnTunnel;
import com.dianping.nvnetwork.util.IndexSelector;
import com.dianping.nvlbservice.LoadBalancer;
import com.dianping.nvlbservice.LoadBalancerManager;
import com.dianping.nvlbservice.TunnelType;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.core.LatencyRecorder;
import com.dianping.nvtunnelkit.core.TaskScheduler;
import com.dianping.nvtunnelkit.exception.ChannelException;
import com.dianping.nvtunnelkit.exception.NoSecureException;
import com.dianping.nvtunnelkit.exception.NotConnectedException;
import com.dianping.nvtunnelkit.exception.SecureTimeoutException;
import com.dianping.nvtunnelkit.exception.SendFailException;
import com.dianping.nvtunnelkit.exception.SendQueueFullException;
import com.dianping.nvtunnelkit.exception.SendTimeoutException;
import com.dianping.nvtunnelkit.exception.SendingTunnelClosedException;
import com.dianping.nvtunnelkit.exception.TunnelClosedException;
import com.dianping.nvtunnelkit.exception.WaitConnectionException;
import com.dianping.nvtunnelkit.ext.DetectConfig;
import com.dianping.nvtunnelkit.ext.monitor.MonitorReporter;
import com.dianping.nvtunnelkit.kit.ChannelDelegate;
import com.dianping.nvtunnelkit.kit.ConnectionOptions;
import com.dianping.nvtunnelkit.kit.LeafConnection;
import com.dianping.nvtunnelkit.kit.NetworkStateListener;
import com.dianping.nvtunnelkit.logger.LogTag;
import com.dianping.nvtunnelkit.utils.CollectionUtils;
import com.dianping.nvtunnelkit.utils.TimeUtils;
import com.sankuai.common.utils.ProcessUtils;

import dianping.com.nvlinker.stub.IMonitorService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public final class SharkTunnelService implements HttpClient, NetworkStateListener, TnTunnel.SecureCallback, LoadBalancer.Callback2, NVConfig.ConfigListener {
    /**
     * Log tag, built once in the static block at the end of the class and also read by other
     * classes in this package.
     */
    public static final String TAG;
    /**
     * Closes the tunnel when run, but only if closeScheduled is still true, so a delayed close
     * that refreshTunnelState has since cancelled does nothing.
     */
    public final Runnable closeTask;
    /**
     * True from the moment a close is decided, whether immediate or delayed, until
     * refreshTunnelState next sees the tunnel enabled; while true it also stops a second close
     * from being scheduled.
     */
    public final AtomicBoolean closeScheduled;
    /**
     * Set by connectTask before it asks the load balancer to refresh nodes; while it is true,
     * connectTask skips the refresh.
     */
    public final AtomicBoolean connectPending;
    public final Runnable connectTask;
    /**
     * IndexSelector index seen on the last send while checkNetworkIndex is on; -1 means none seen
     * yet, so the first index observed is stored without reconnecting.
     */
    public int lastSelectedIndex;
    public final LoadBalancerManager lbService;
    /**
     * Sent requests still awaiting a result, keyed by the TunnelRequest object. exec adds entries,
     * and handleResult removes them on an error or a final response but not on a compressed
     * partial one.
     */
    public final ConcurrentHashMap<TunnelRequest, PendingRequest> pendingRequests;
    public final TunnelWrapper tunnel;
    /**
     * Chooses the tunnel: 1 selects the QUIC settings and QuicTunnel, while 2 and 3 select
     * SharkTunnelManager with the shark settings.
     */
    public final int useType;
    /**
     * Lets only one refreshTunnelState call work at a time; a call that finds it set returns at
     * once instead of waiting.
     */
    public final AtomicBoolean updating;

    /**
     * Reads every option from NVConfig once, here. A positive requestTimeout overrides the
     * configured per-type request timeout; zero or a negative value keeps the configured one.
     */
    public SharkTunnelService(Context context, int useType, int requestTimeout) {
        boolean encryptEnabled = false;
        this.closeScheduled = new AtomicBoolean(false);
        this.updating = new AtomicBoolean(false);
        this.lastSelectedIndex = -1;
        this.connectTask = new Runnable() {
            @Override
            public final void run() {
                // Marks the refresh as pending before calling refreshNodes, so a later run while
                // the flag is set does nothing.
                if (!SharkTunnelService.this.connectPending.get()) {
                    SharkTunnelService.this.connectPending.set(true);
                    SharkTunnelService.this.lbService.refreshNodes(0L, false);
                }
            }
        };
        this.closeTask = new Runnable() {
            @Override
            public final void run() {
                if (SharkTunnelService.this.closeScheduled.get()) {
                    if (NVGlobal.debug()) {
                        String tag = SharkTunnelService.TAG;
                    }
                    SharkTunnelService.this.tunnel.close();
                }
            }
        };
        this.lbService = LoadBalancerManager.getInstance();
        this.pendingRequests = new ConcurrentHashMap<>();
        this.useType = useType;
        MonitorReporter.Holder.service = NVGlobal.monitorService();
        int helperState = TunnelHelper.state;
        ConnectionConfig.Builder builder = new ConnectionConfig.Builder();
        // Per-type values follow one pattern through this block: useType 1 takes the quic setting,
        // and every other type takes the shark setting.
        builder.maxConnections = useType != 1 ? NVConfig.getInstance().sharkMaxConnections : NVConfig.getInstance().quicMaxConnections;
        builder.minConnections = NVConfig.getInstance().minConnections;
        builder.racingEnabled = NVConfig.getInstance().racingEnabled;
        builder.racingDelay = NVConfig.getInstance().racingDelay;
        NVConfig connectTimeoutConfig = NVConfig.getInstance();
        // Configured timeouts under 1500 ms are replaced: a connect timeout of 1000 becomes 2000
        // while 3000 is kept, and a read timeout under 1500 becomes 25000.
        builder.connectTimeout = connectTimeoutConfig.connectTimeout < 1500 ? 2000 : connectTimeoutConfig.connectTimeout;
        NVConfig readTimeoutConfig = NVConfig.getInstance();
        builder.readTimeout = readTimeoutConfig.readTimeout < 1500 ? 25000 : readTimeoutConfig.readTimeout;
        builder.pingInterval = NVConfig.getInstance().pingInterval;
        builder.healthCheckEnabled = NVConfig.getInstance().healthCheckEnabled;
        builder.healthCheckInterval = NVConfig.getInstance().healthCheckInterval;
        builder.healthCheckTimeout = NVConfig.getInstance().healthCheckTimeout;
        builder.healthCheckThreshold = NVConfig.getInstance().healthCheckThreshold;
        builder.healthCheckMinSamples = NVConfig.getInstance().healthCheckMinSamples;
        builder.healthCheckMaxSamples = NVConfig.getInstance().healthCheckMaxSamples;
        builder.idleTimeout = useType != 1 ? NVConfig.getInstance().sharkIdleTimeout : NVConfig.getInstance().quicIdleTimeout;
        builder.heartbeatInterval = useType != 1 ? NVConfig.getInstance().sharkHeartbeatInterval : NVConfig.getInstance().quicHeartbeatInterval;
        // Shark connections get an unbounded lifetime; only QUIC reads quicMaxLifetime.
        builder.maxLifetime = useType != 1 ? Long.MAX_VALUE : NVConfig.getInstance().quicMaxLifetime;
        builder.connectionCheckEnabled = NVConfig.getInstance().connectionCheckEnabled;
        builder.reportEnabled = NVConfig.getInstance().reportConnectionEnabled;
        // Mode 2 is used only for QUIC with multipath enabled; every other case uses mode 1.
        builder.connectionMode = (NVConfig.getInstance().quicMultiPathEnabled && useType == 1) ? 2 : 1;
        builder.fastFailEnabled = NVConfig.getInstance().fastFailEnabled;
        ConnectionConfig connectionConfig = new ConnectionConfig(builder);
        DetectConfig detectConfig = new DetectConfig();
        detectConfig.enabled = NVConfig.getInstance().detectEnabled;
        detectConfig.interval = NVConfig.getInstance().detectInterval;
        detectConfig.timeout = NVConfig.getInstance().detectTimeout;
        detectConfig.maxCount = NVConfig.getInstance().detectMaxCount;
        detectConfig.threshold = NVConfig.getInstance().detectThreshold;
        detectConfig.windowSize = NVConfig.getInstance().detectWindowSize;
        detectConfig.reportEnabled = NVConfig.getInstance().detectReportEnabled;
        detectConfig.debugEnabled = NVConfig.getInstance().detectDebugEnabled;
        ConnectionOptions connectionOptions = new ConnectionOptions();
        connectionOptions.tunnelName = TunnelTypes.getTypeName(useType);
        // QUIC always encrypts; the other types encrypt only when encryptEnabled is set in the
        // config.
        if (NVConfig.getInstance().encryptEnabled || useType == 1) {
            encryptEnabled = true;
        }
        connectionOptions.encryptEnabled = encryptEnabled;
        // Compression and keep-alive stay on unless the matching Disabled flag is set, because XOR
        // with true negates the flag.
        connectionOptions.compressEnabled = true ^ NVConfig.getInstance().compressDisabled;
        connectionOptions.requestTimeout = useType != 1 ? NVConfig.getInstance().sharkRequestTimeout : NVConfig.getInstance().quicRequestTimeout;
        connectionOptions.secureTimeout = useType != 1 ? 10000L : NVConfig.getInstance().quicSecureTimeout;
        connectionOptions.retryCount = NVConfig.getInstance().retryCount;
        connectionOptions.keepAliveEnabled = true ^ NVConfig.getInstance().keepAliveDisabled;
        boolean multiplexEnabled = NVConfig.getInstance().multiplexEnabled;
        connectionOptions.connectionConfig = connectionConfig;
        connectionOptions.heartbeatEnabled = NVConfig.getInstance().heartbeatEnabled;
        connectionOptions.heartbeatTimeout = NVConfig.getInstance().heartbeatTimeout;
        connectionOptions.tunnelCount = useType != 1 ? NVConfig.getInstance().sharkTunnelCount : NVConfig.getInstance().quicTunnelCount;
        connectionOptions.maxPendingRequests = NVConfig.getInstance().maxPendingRequests;
        connectionOptions.detectConfig = detectConfig;
        connectionOptions.logLevel = NVConfig.getInstance().logLevel;
        connectionOptions.reconnectEnabled = NVConfig.getInstance().reconnectEnabled;
        connectionOptions.reconnectInterval = NVConfig.getInstance().reconnectInterval;
        connectionOptions.batchEnabled = NVConfig.getInstance().batchEnabled;
        connectionOptions.batchSize = NVConfig.getInstance().batchSize;
        connectionOptions.priorityEnabled = NVConfig.getInstance().priorityEnabled;
        connectionOptions.ipv6Enabled = NVConfig.getInstance().ipv6Enabled;
        if (requestTimeout > 0) {
            connectionOptions.requestTimeout = requestTimeout;
        }
        ServiceConfig serviceConfig = new ServiceConfig();
        // Shark concurrency depends on whether this runs in the app's main process, while QUIC
        // uses one value in every process.
        serviceConfig.concurrency = useType != 1
                ? (ProcessUtils.isMainProcess(NVGlobal.context()) ? NVConfig.getInstance().mainProcessConcurrency : NVConfig.getInstance().subProcessConcurrency)
                : NVConfig.getInstance().quicConcurrency;
        serviceConfig.queueSize = NVConfig.getInstance().queueSize;
        serviceConfig.lbEnabled = NVConfig.getInstance().lbEnabled;
        serviceConfig.enabled = true;
        serviceConfig.callback = this;
        // A useType of 0 is rejected here with a NullPointerException before any tunnel is built.
        if (useType == 0) {
            throw null;
        }
        // After the shift by one, 0 is QUIC and 1 or 2 are the two shark variants. Any other value
        // fails with the type label, which is the text null for unknown types, so useType 4 gives
        // "UseType invalid.null".
        int typeIndex = useType - 1;
        if (typeIndex == 0) {
            this.tunnel = new QuicTunnel(context.getApplicationContext(), serviceConfig, connectionOptions, this);
        } else if (typeIndex == 1 || typeIndex == 2) {
            this.tunnel = new SharkTunnelManager(context.getApplicationContext(), serviceConfig, connectionOptions, this);
        } else {
            StringBuilder message = new StringBuilder("UseType invalid.");
            message.append(TunnelTypes.getTypeLabel(this.useType));
            throw new IllegalArgumentException(message.toString());
        }
        TunnelWrapper tunnelWrapper = this.tunnel;
        // Only tunnel implementations that accept a callback get a SharkResponseCallback bound to
        // this service.
        if (tunnelWrapper instanceof CallbackSetter) {
            ((CallbackSetter) tunnelWrapper).setCallback(new SharkResponseCallback(this));
        }
        LeafConnection findConnection = this.tunnel.findConnection();
        // The retry listener is attached only if a connection already exists at this point; with
        // none, no listener is added.
        if (findConnection != null) {
            findConnection.addListener(new SharkRetryListener(this));
        }
        this.connectPending = new AtomicBoolean(false);
        // The sampled sync strategy gets its own network service with mocking enabled, separate
        // from this tunnel.
        NVDefaultNetworkService networkService = new NVDefaultNetworkService.Builder(NVGlobal.context()).enableMock(true).build();
        this.lbService.addStrategy(new SharkSampledSyncExecutor(networkService));
        // Registers for node updates through onNodesUpdated and, under the listeners lock, for
        // config changes through onConfigChanged.
        this.lbService.registerCallback(this);
        NVConfig nvConfig = NVConfig.getInstance();
        synchronized (nvConfig.listeners) {
            nvConfig.listeners.add(this);
        }
    }

    @Override
    public final void onNetworkStateChanged(boolean available) {
        refreshTunnelState();
        com.meituan.mquic.base.probe.ProbeManager probeManager = com.meituan.mquic.base.probe.ProbeManager.getInstance(NVGlobal.context());
        if (probeManager.isEnabled()) {
            com.meituan.mquic.base.probe.ProbeExecutor probeExecutor = com.meituan.mquic.base.probe.ProbeExecutor.getInstance();
            probeExecutor.executor.execute(new com.meituan.mquic.base.probe.ProbeTask(probeManager, available));
        }
    }

    @Override
    public final void onNodesUpdated(boolean updated) {
        LeafConnection findConnection = this.tunnel.findConnection();
        if (findConnection != null) {
            findConnection.updateAddresses(TunnelHelper.toSocketAddresses(this.lbService.getNodes(getTunnelType()), getTunnelType()));
        }
    }

    @Override
    public final void onConfigChanged() {
        this.lbService.refreshNodes(0L, false);
    }

    /**
     * Reads only the first pooled connection rather than taking a minimum over all of them. It
     * returns the latency of whichever latest sample, send or receive, is newer, and a tie goes to
     * receive. For example, a send at time 100 with latency 30 and a receive at 120 with latency
     * 45 give 45. An empty pool gives Integer.MAX_VALUE.
     */
    public final int getMinLatency() throws Exception {
        int latency;
        ArrayList connections = ((ConnectionPool) this.tunnel.getConnectionPool()).connections;
        if (connections.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        LatencyRecorder.Sample sendSample = ((DebugTunnel) connections.get(0)).sendRecorder.latest();
        LatencyRecorder.Sample receiveSample = ((DebugTunnel) connections.get(0)).receiveRecorder.latest();
        if (sendSample.time > receiveSample.time) {
            latency = sendSample.latency;
        } else {
            latency = receiveSample.latency;
        }
        return latency;
    }

    /**
     * useType 1 maps to QUIC and every other value maps to SHARK; the result selects which load
     * balancer nodes apply.
     */
    public final TunnelType getTunnelType() {
        if (this.useType == 1) {
            return TunnelType.QUIC;
        }
        return TunnelType.SHARK;
    }

    @Override
    public final Observable<Response> exec(final Request request) {
        int helperState = TunnelHelper.state;
        int settingsState = TunnelSettings.state;
        long startTime = TimeUtils.now();
        PerfTracker.TraceRecord trace = PerfTracker.getTrace(request.reqId());
        trace.sendTime = System.nanoTime();
        trace.rateBase = trace.sendTime - trace.startNanos;
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public final void call(Subscriber<? super Response> subscriber) {
                boolean whiteListed;
                byte[] body = null;
                int callHelperState = TunnelHelper.state;
                InputStream input = request.input();
                TunnelRequest tunnelRequest = new TunnelRequest();
                tunnelRequest.reqId = request.reqId();
                tunnelRequest.method = request.method();
                tunnelRequest.url = request.url();
                tunnelRequest.zip = (byte) request.zip();
                // The debug header is added before the headers are taken into the tunnel request,
                // so it goes out with them.
                if (NVGlobal.debug()) {
                    request.addHeaders("MKTunnelType", "tcp");
                }
                tunnelRequest.headers = request.headers();
                String url = tunnelRequest.url;
                // The body is read fully into memory. If any read fails, the error goes to the
                // subscriber and nothing is sent.
                if (input != null) {
                    try {
                        // Marking with an unbounded limit and resetting after the read lets a
                        // stream that supports marks be read again from the start by a later
                        // consumer.
                        if (input.markSupported()) {
                            input.mark(Integer.MAX_VALUE);
                        }
                        int available = input.available();
                        // The output buffer starts at the reported available size, or at 4096 when
                        // that is 0 or less.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(available > 0 ? available : 4096);
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(buffer, 0, read);
                        }
                        if (input.markSupported()) {
                            input.reset();
                        }
                        // Warns when the bytes read differ from available() or when available()
                        // was 0, for example available 0 with a 1200-byte body.
                        if (byteArrayOutputStream.size() != available || available == 0) {
                            Logan.w("TransferBody available = " + available + ", bSize = " + byteArrayOutputStream.size() + ", url=" + url, 4);
                        }
                        body = byteArrayOutputStream.toByteArray();
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    }
                }
                tunnelRequest.body = body;
                // Bodies over bigRequestThreshold are reported to the monitor, but only when a
                // monitor service exists.
                if (body != null && body.length > NVConfig.getInstance().bigRequestThreshold && NVGlobal.monitorService() != null) {
                    NVGlobal.monitorService().pv4(0L, "tunnel_big_request", NVGlobal.networHelper().getNetworkType(), request.isOnlyTcp() ? 2 : 5, 400, tunnelRequest.body.length, 0, 0, null, tunnelRequest.url);
                }
                String requestUrl = tunnelRequest.url;
                Set whiteList;
                // Only-QUIC requests are matched against their own whitelist. An empty list gives
                // false and a "*" entry matches any URL. Otherwise the key is host plus path,
                // without scheme, port or query, so host h with path /a/b gives h/a/b. A URL that
                // fails to parse does not match.
                if (request.isOnlyQuic()) {
                    whiteList = NVConfig.getInstance().onlyQuicWhiteList;
                } else {
                    whiteList = NVConfig.getInstance().quicWhiteList;
                }
                if (!CollectionUtils.isEmpty(whiteList)) {
                    if (!whiteList.contains("*")) {
                        try {
                            URL parsedUrl = new URL(requestUrl);
                            whiteListed = whiteList.contains(parsedUrl.getHost() + parsedUrl.getPath());
                        } catch (Exception e) {
                            whiteListed = false;
                        }
                    } else {
                        whiteListed = true;
                    }
                } else {
                    whiteListed = false;
                }
                tunnelRequest.whiteListed = whiteListed;
                // Only-QUIC requests may not fall back to another tunnel.
                tunnelRequest.allowFallback = !request.isOnlyQuic();
                tunnelRequest.multiplex = NVConfig.getInstance().requestMultiplex;
                tunnelRequest.encrypted = true;
                // A request timeout of 0 or less uses the config default.
                tunnelRequest.timeout = request.timeout() > 0 ? request.timeout() : NVConfig.getInstance().getDefaultTimeout();
                request.isOnlyQuic();
                // Retrying is allowed for requests that support 0-RTT or post failover, and for
                // GET; the method check is case-sensitive.
                tunnelRequest.retryable = request.isSupport0Rtt() || request.isPostFailOver() || request.method().equals("GET");
                // The PendingRequest is stored before send, and handleResult uses the same
                // TunnelRequest key to remove it.
                SharkTunnelService.this.pendingRequests.put(tunnelRequest, SharkTunnelService.this.new PendingRequest(tunnelRequest, request, subscriber));
                SharkTunnelService.this.tunnel.send(tunnelRequest);
                // With checkNetworkIndex on, a change in IndexSelector.selectedIndex between sends
                // makes the tunnel delegate reconnect. For example, a last index of -1 and a
                // current 0 only records 0; a later 1 calls connect and records 1.
                if (NVConfig.getInstance().checkNetworkIndex) {
                    int indexBefore = IndexSelector.selectedIndex;
                    new IndexSelector.Updater();
                    int currentIndex = IndexSelector.selectedIndex;
                    if (currentIndex != SharkTunnelService.this.lastSelectedIndex) {
                        if (SharkTunnelService.this.lastSelectedIndex != -1) {
                            SharkTunnelService.this.tunnel.delegate.connect();
                        }
                        SharkTunnelService.this.lastSelectedIndex = currentIndex;
                    }
                }
            }
        });
    }

    @Override
    public final List<SocketAddress> getSocketAddresses() {
        // Returns null while the tunnel is missing or closed; otherwise it returns the load
        // balancer's nodes for this tunnel type as socket addresses.
        ChannelDelegate channelDelegate = this.tunnel;
        if (channelDelegate == null || channelDelegate.isClosed()) {
            return null;
        }
        return TunnelHelper.toSocketAddresses(this.lbService.getNodes(getTunnelType()), getTunnelType());
    }

    /**
     * Keeps the tunnel's open state in line with TunnelSwitch. When the tunnel is enabled, a
     * scheduled close is cancelled, and a closed tunnel is started with a node refresh queued.
     * When it is disabled, still open and has no close pending, it closes at once if closeDelay is
     * 0 or less. Otherwise it closes after closeDelay ms; with 5000, re-enabling within five
     * seconds cancels the close.
     */
    public final void refreshTunnelState() {
        boolean tunnelEnabled;
        if (this.updating.compareAndSet(false, true)) {
            tunnelEnabled = !TunnelSwitch.disabled;
            if (tunnelEnabled && this.closeScheduled.get()) {
                this.closeScheduled.set(false);
                TaskScheduler.instance.remove(this.closeTask);
            }
            if (tunnelEnabled && this.tunnel.isClosed()) {
                NVGlobal.debug();
                this.tunnel.start();
                TaskScheduler.instance.post(this.connectTask);
            }
            if (!tunnelEnabled && !this.tunnel.isClosed() && !this.closeScheduled.get()) {
                // The flag stays set even after an immediate close and is cleared only when the
                // tunnel is next enabled.
                this.closeScheduled.set(true);
                long closeDelay = NVConfig.getInstance().closeDelay;
                if (closeDelay <= 0) {
                    NVGlobal.debug();
                    this.tunnel.close();
                } else {
                    TaskScheduler.instance.postDelayed(this.closeTask, closeDelay);
                }
            }
            // Released at the end so that later calls can do their work again.
            this.updating.set(false);
        }
    }

    /**
     * Links a sent TunnelRequest to its original Request and Rx subscriber until handleResult
     * delivers the outcome.
     */
    public final class PendingRequest {
        public final Request request;
        public final Subscriber<? super Response> subscriber;
        public final TunnelRequest tunnelRequest;

        public PendingRequest(TunnelRequest tunnelRequest, Request request, Subscriber<? super Response> subscriber) {
            this.tunnelRequest = tunnelRequest;
            this.request = request;
            this.subscriber = subscriber;
        }

        /**
         * Handles three cases: a channel error, a compressed partial result and a final result.
         * Errors and final results remove the pending entry and complete the subscriber. Failures
         * arrive as an error Response through onNext, not through onError. A subscriber that is
         * null or unsubscribed receives nothing.
         */
        public final void handleResult(RequestTask requestTask, ChannelException channelException) {
            String waterfallInfo = null;
            if (channelException != null) {
                SharkTunnelService.this.pendingRequests.remove(this.tunnelRequest);
                Subscriber<? super Response> subscriber = this.subscriber;
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                Request originalRequest = this.request;
                int helperState = TunnelHelper.state;
                Response response;
                // Exception classes are tested in this order, each mapping to a fixed status code
                // and message; TunnelClosedException and NotConnectedException share -150 with
                // different messages. Any other ChannelException becomes -170 with its message
                // wrapped, so a message of boom gives "inner err. msg:{ boom}".
                if (channelException instanceof SecureTimeoutException) {
                    response = TunnelHelper.errorResponse(-153, "wait secure timeout");
                } else if (channelException instanceof NoSecureException) {
                    response = TunnelHelper.errorResponse(-146, "tunnel no secure");
                } else if (channelException instanceof TunnelClosedException) {
                    response = TunnelHelper.errorResponse(-150, "send tunnel closed");
                } else if (channelException instanceof SendingTunnelClosedException) {
                    response = TunnelHelper.errorResponse(-152, "sending tunnel closed");
                } else if (channelException instanceof WaitConnectionException) {
                    response = TunnelHelper.errorResponse(-157, "wait connection");
                } else if (channelException instanceof NotConnectedException) {
                    response = TunnelHelper.errorResponse(-150, "send no connected");
                } else if (channelException instanceof SendFailException) {
                    response = TunnelHelper.errorResponse(-154, "send fail");
                } else if (channelException instanceof SendQueueFullException) {
                    response = TunnelHelper.errorResponse(-155, "send queue full");
                } else if (channelException instanceof SendTimeoutException) {
                    response = TunnelHelper.errorResponse(-151, "send timeout");
                } else {
                    response = TunnelHelper.errorResponse(-170,
                            new StringBuilder("inner err. msg:{ ").append(channelException.getMessage()).append("}")
                            .toString());
                }
                // Send errors go to the monitor only when reportSendError is on and a service
                // exists; a missing original request reports an empty URL.
                if (NVConfig.getInstance().reportSendError) {
                    IMonitorService service = NVGlobal.monitorService();
                    String url = originalRequest != null ? originalRequest.url() : "";
                    if (service != null) {
                        service.pv4(0L, "shark_tunnel_kit_send_err", 0, 2, response.statusCode(), 0, 0, 0, "", url);
                    }
                }
                // The waterfall comes from the task's request timeline for its retry count;
                // without that request it stays null.
                if (requestTask != null && requestTask.tunnelRequest != null) {
                    waterfallInfo = requestTask.tunnelRequest.timeline.getWaterfall(requestTask.retryTimes);
                }
                response.setWaterFullInfo(waterfallInfo);
                // RTT is closed on the trace before the response is delivered.
                PerfTracker.getTrace(this.tunnelRequest.reqId).computeRtt(System.nanoTime());
                this.subscriber.onNext(response);
                this.subscriber.onCompleted();
                return;
            }
            ResponseData responseData = requestTask.responseData;
            // A compressed result is a partial delivery: onNext without onCompleted, with the
            // pending entry kept so that a later result can still reach this subscriber.
            if (responseData.compressed) {
                // Happens only when retries is -5. The headers become one JSON object followed by
                // the raw body bytes, and a JSON or IO error skips the log entry without affecting
                // delivery.
                if (responseData.retries == -5) {
                    // Writes the request headers and body to the log, Base64-encoded.
                    try {
                        TunnelRequest tunnelRequest = requestTask.data;
                        if (tunnelRequest != null) {
                            JSONObject jSONObject = new JSONObject();
                            for (Map.Entry<String, String> entry : tunnelRequest.headers.entrySet()) {
                                jSONObject.put(entry.getKey(), entry.getValue());
                            }
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byteArrayOutputStream.write(jSONObject.toString().getBytes());
                            byte[] body = tunnelRequest.body;
                            if (body != null) {
                                byteArrayOutputStream.write(body);
                            }
                            Logan.w(tunnelRequest.reqId + ":" + Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0), 4);
                        }
                    } catch (JSONException | IOException ignored) {
                    }
                }
                Subscriber<? super Response> partialSubscriber = this.subscriber;
                if (partialSubscriber != null && !partialSubscriber.isUnsubscribed()) {
                    Response response = TunnelHelper.toResponse(requestTask);
                    this.subscriber.onNext(response);
                    return;
                }
                return;
            }
            // On the final result path the entry is removed first, so a result for a caller that
            // has unsubscribed is still cleared.
            SharkTunnelService.this.pendingRequests.remove(this.tunnelRequest);
            Subscriber<? super Response> finalSubscriber = this.subscriber;
            if (finalSubscriber == null || finalSubscriber.isUnsubscribed()) {
                return;
            }
            Response response = TunnelHelper.toResponse(requestTask);
            if (requestTask.tunnelRequest != null) {
                waterfallInfo = requestTask.tunnelRequest.timeline.getWaterfall(requestTask.retryTimes);
            }
            if (requestTask.responseData != null) {
                PerfTracker.getTrace(requestTask.responseData.body).sharkCode = requestTask.responseData.flags;
            }
            response.setWaterFullInfo(waterfallInfo);
            // RTT is computed on the trace for the request's reqId just before onNext and
            // onCompleted.
            PerfTracker.getTrace(requestTask.data.reqId).computeRtt(System.nanoTime());
            this.subscriber.onNext(response);
            this.subscriber.onCompleted();
        }
    }

    static {
        TAG = LogTag.create("SharkTunnelService");
    }
}
