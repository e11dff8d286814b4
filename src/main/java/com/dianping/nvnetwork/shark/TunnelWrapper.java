/*
 * Adds connect-time reporting and per-request timing to the connection provider. start stamps the
 * connect start when none is pending. onConnectedChanged(true) reports the elapsed time to
 * MonitorService once per stamp, clears the stamp, and can copy the first pooled connection's
 * remote address into the shared probe status. close clears the stamp so the next start begins a
 * new measurement. createChannel marks in the request's trace whether a new connection is needed,
 * then looks up a session; onRequestFinished stores the time since start in the trace.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.SystemClock;

import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.NVConfig;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.PerfTracker;
import com.dianping.nvnetwork.ServiceConfig;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.ConnectionProvider;
import com.dianping.nvnetwork.tnold.OldTunnelHandler;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.ext.monitor.MonitorService;
import com.dianping.nvtunnelkit.kit.ConnectionOptions;
import com.dianping.nvtunnelkit.kit.SessionHandler;
import com.dianping.nvtunnelkit.kit.TunnelFeature;
import com.dianping.nvtunnelkit.utils.TimeUtils;
import com.meituan.mquic.base.probe.ProbeStatusProvider;
import com.meituan.mquic.base.util.MquicLogger;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TunnelWrapper<C extends OldTunnelHandler> extends ConnectionProvider<C> {

    public long startTime;
    public String tunnelName;
    public String abTest;
    public boolean reportReady;
    public ProbeStatusProvider probeStatus;
    /**
     * Zero means no connect measurement is pending; start sets it and a reported connect or close
     * resets it.
     */
    public long connectStartTime;
    /**
     * This is sent as "rc" and post-incremented, so the first report carries 0 and the next
     * carries 1.
     */
    public int readyCount = 0;

    public CopyOnWriteArrayList pendingList;

    public TunnelWrapper(Context context, ServiceConfig serviceConfig, ConnectionOptions connectionOptions, TunnelFeature feature) {
        super(context, serviceConfig, connectionOptions, feature);

        this.tunnelName = connectionOptions.tunnelName;
        this.abTest = NVConfig.getInstance().quicAbTest;
        this.reportReady = NVConfig.getInstance().reportTunnelReady;
        probeStatus = ProbeStatusProvider.getInstance(context);
        pendingList = new CopyOnWriteArrayList();
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        super.onConnectedChanged(connected);
        if (connected) {
            // A report is sent only if start stamped a time and reporting is enabled by
            // reportTunnelReady, which is read once in the constructor.
            if (connectStartTime > 0 && reportReady) {
                try {
                    JSONObject abJson = new JSONObject();
                    abJson.put("ab", abTest);
                    abJson.put("ty", "ti");
                    abJson.put("rc", readyCount++);
                    String abMsg = abJson.toString();
                    long timeCost = SystemClock.elapsedRealtime() - connectStartTime;
                    MonitorService.INSTANCE.report(0L, "tunnel_" + tunnelName + "_ready", 0, 0, 0, 0, 200, 0, 0,
                            (int) (timeCost), null, null, 100, null, null, null, null, null, null, null,
                            TimeUtils.buildExtra(abTest, abMsg));
                    // Clearing the stamp stops further connected events from reporting again until
                    // start stamps a new time.
                    connectStartTime = 0;
                    NVGlobal.debug();
                } catch (Exception e) {
                }
            }

            if (NVConfig.getInstance().updateProbeIp) {
                try {
                    ConnectionPool pool = (ConnectionPool) getConnectionPool();
                    ArrayList<OldTunnelHandler> channels = pool.connections;
                    // The pool's connection list is locked while it is read, so the first entry is
                    // taken consistently.
                    synchronized (channels) {
                        if (!channels.isEmpty()) {
                            OldTunnelHandler channel = channels.get(0);
                            // If the address is not an InetSocketAddress or is unresolved, the
                            // exception lands in the catch and is reported as updateIpEx.
                            InetSocketAddress address = (InetSocketAddress) channel.remoteAddress;
                            String ip = address.getAddress().getHostAddress();
                            int port = address.getPort();
                            Logan.w("TNTunnelWrapper, update probe ip, tunnelName:" + tunnelName + ", ip:" + ip + ", port:" + port, 4);
                            // A "shark" tunnel writes the TCP fields directly, while "quic" goes
                            // through updateUdpIp. Other names only produce the log line.
                            if (tunnelName.equals("shark")) {
                                MquicLogger.log("ProbeStatusProvider", "updateTcpIp, ip:" + ip + " port:" + port);
                                probeStatus.tcpIp = ip;
                                probeStatus.tcpPort = port;
                            } else if (tunnelName.equals("quic")) {
                                probeStatus.updateUdpIp(ip, port);
                            }
                        }
                    }
                } catch (Exception e) {
                    MonitorService.INSTANCE.pv4(0L, "updateIpEx", 0, 2, 200, 0, 0, 0, null, "" + e);
                }
            }
        }
    }

    @Override
    public void onRequestFinished(TunnelRequest request) {
        super.onRequestFinished(request);
        // 标记finish的时间
        PerfTracker.TraceRecord trace = PerfTracker.getTrace(request.requestId);
        long cur = SystemClock.elapsedRealtime();
        // This is milliseconds since startTime. Example: start at 10,000 and finish at 10,350
        // stores 350. startTime is only refreshed when start runs with connectStartTime at zero.
        trace.sendStatus = (int) (cur - startTime);
    }

    @Override
    public void close() {
        super.close();
        connectStartTime = 0;
    }

    @Override
    public C createChannel(TunnelRequest request) {
        C ch;
        PerfTracker.TraceRecord trace = PerfTracker.getTrace(request.requestId);
        ConnectionPool pool = (ConnectionPool) getConnectionPool();
        // recvStatus is 1 when the pool has no connections and the request needs a connection, and
        // 0 otherwise.
        if (pool.connections.isEmpty() && request.needConnect) {
            trace.recvStatus = 1;
        } else {
            trace.recvStatus = 0;
        }

        // The field is read once into a local, so the null check and the findSession call use the
        // same handler.
        SessionHandler<C, TunnelRequest> sessionHandler = this.sessionHandler;
        if (sessionHandler != null) {
            ch = sessionHandler.findSession(request);
        } else {
            ch = null;
        }
        return ch;
    }

    @Override
    public void start() {
        super.start();

        // A repeated start while a measurement is pending does not restart the timer, so the
        // report covers the whole wait.
        if(connectStartTime == 0){
            connectStartTime = SystemClock.elapsedRealtime();
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
