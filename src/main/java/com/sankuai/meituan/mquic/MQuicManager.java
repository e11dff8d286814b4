/*
 * Guards access to the native QUIC library, which is loaded through DynLoader. A static
 * initializer registers a load listener, and until that listener reports success, debug,
 * quicSocket, setQuicConfig, setQuicSwitch and transform log an error and return early or return a
 * fallback. On success, the listener records the retry count and reports the load time. If probing
 * is enabled and has not yet started, it also loads "mquic" through System.loadLibrary, resolves
 * the probe endpoints from the load-balancer node lists, schedules probing and registers a
 * connectivity receiver. After loading, callers create sockets, push config and switches to the
 * native client, or rewrite connection configs to the QUIC connection type.
 */
package com.sankuai.meituan.mquic;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.dianping.nvlbservice.LbServer;
import com.dianping.nvlbservice.LbProtocol;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.thread.ThreadPoolManager;
import com.dianping.nvtunnelkit.ext.monitor.TunnelMonitor;
import com.dianping.nvtunnelkit.kit.TunnelSocket;
import com.dianping.nvtunnelkit.logger.Logger;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.loader.DynLoader;
import com.meituan.mquic.base.probe.ConnectivityReceiver;
import com.meituan.mquic.base.probe.ProbeConfig;
import com.meituan.mquic.base.probe.ProbeStatusProvider;
import com.meituan.mquic.base.util.AppContextHolder;
import com.meituan.mquic.base.util.LoadRetryScheduler;
import com.meituan.mquic.base.util.MquicLogger;
import com.meituan.mquic.base.util.SoLoadInitListener;

import dianping.com.nvlinker.NVLinker;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MQuicManager {
    private static final String TAG = "MQuicManager";
    /**
     * Starts true and changes only through setQuicVersionOk; no method here reads it to guard
     * anything.
     */
    private static AtomicBoolean sQuicVersionOk = new AtomicBoolean(true);
    /**
     * Stays 0 until the load outcome is known. It then holds the retry count on success or its
     * negation on failure: a failure after 3 retries stores -3.
     */
    public static AtomicInteger soLoadStatus = new AtomicInteger(0);
    /**
     * Checked by every guarded entry point; only onLoadSuccess sets it, and nothing here resets
     * it.
     */
    private static final AtomicBoolean sQuicLoadedOk = new AtomicBoolean(false);


    static {
        // Captured at class initialization, so the reported load time covers the whole wait until
        // the listener fires, including any retries.
        final long startTime = SystemClock.elapsedRealtime();
        LoadRetryScheduler.LoadResultCallback loadCallback = new LoadRetryScheduler.LoadResultCallback() {
            @Override
            public void onLoadSuccess(int retryTimes) {
                MQuicLog.logWarn(TAG, "load so success");
                sQuicLoadedOk.set(true);
                soLoadStatus.set(retryTimes);
                long endTime = SystemClock.elapsedRealtime();
                // On success the monitor event's code field carries the retry count, and its
                // duration is the elapsed time since class initialization.
                TunnelMonitor.monitor.pv4(
                        0,
                        "mquic_load",
                        0,
                        5,
                        retryTimes,
                        10,
                        10,
                        (int) (endTime - startTime),
                        "",
                        "",
                        100
                );
                // start network probing once the library is available
                ProbeStatusProvider probeProvider = ProbeStatusProvider.getInstance(NVLinker.getContext());
                // compareAndSet lets only the first success callback with probing enabled run this
                // setup; if loadLibrary throws, started is set back to false below.
                if (ProbeConfig.getInstance().enabled && probeProvider.started.compareAndSet(false, true)) {
                    // Restores the previously saved probe record before any probing is scheduled.
                    probeProvider.probeRecord = probeProvider.loadProbeRecord();
                    try {
                        long libStartTime = SystemClock.elapsedRealtime();
                        // Timed on its own and reported as "mquic_load2": code 200 with the
                        // duration, or -200 with the exception text if loading throws.
                        System.loadLibrary("mquic");
                        long libEndTime = SystemClock.elapsedRealtime();
                        if (NVLinker.getMonitor() != null) {
                            NVLinker.getMonitor().pv4(0, "mquic_load2", 0, 5, 200, 10, 10,
                                    (int) (libEndTime - libStartTime), "", "", 100);
                        }
                    } catch (Throwable e) {
                        MquicLogger.log("ProbeStatusProvider", "loadLibrary Exception: " + e);
                        probeProvider.started.set(false);
                        if (NVLinker.getMonitor() != null) {
                            NVLinker.getMonitor().pv4(0, "mquic_load2", 0, 5, -200, 10, 10, 0, "", e.toString(), 100);
                        }
                    }
                    Context providerContext = probeProvider.context;
                    // Fills the shared application context only if nothing has set it before.
                    if (AppContextHolder.appContext == null) {
                        AppContextHolder.appContext = providerContext.getApplicationContext();
                    }
                    ProbeStatusProvider.storage = CIPStorageCenter.instance(probeProvider.context, "probe");
                    // Only the first node of each list is used; an empty list leaves that
                    // protocol's ip and port fields unchanged.
                    ArrayList tcpServers = (ArrayList) probeProvider.lbService.getNodes(LbProtocol.SHARK);
                    if (!tcpServers.isEmpty()) {
                        InetSocketAddress address = (InetSocketAddress) ((LbServer) tcpServers.get(0)).address;
                        probeProvider.tcpIp = address.getAddress().getHostAddress();
                        probeProvider.tcpPort = address.getPort();
                    }
                    ArrayList udpServers = (ArrayList) probeProvider.lbService.getNodes(LbProtocol.QUIC);
                    if (!udpServers.isEmpty()) {
                        InetSocketAddress address = (InetSocketAddress) ((LbServer) udpServers.get(0)).address;
                        probeProvider.udpIp = address.getAddress().getHostAddress();
                        probeProvider.udpPort = address.getPort();
                    }
                    MquicLogger.log("ProbeStatusProvider",
                            "init, curTcpIp: " + probeProvider.tcpIp + " curTcpPort: " + probeProvider.tcpPort
                                    + " curUdpIp\uff1a" + probeProvider.udpIp + " curUdpPort\uff1a"
                                    + probeProvider.udpPort);
                    // Scheduled only after both the tcp and udp endpoint fields have been assigned
                    // above.
                    probeProvider.scheduleProbe();
                    Context receiverContext = probeProvider.context;
                    // The flag is set just before registration; the receiver is given the provider
                    // so connectivity changes are routed back to it.
                    probeProvider.receiverRegistered = true;
                    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    receiverContext.registerReceiver(new ConnectivityReceiver(probeProvider), filter);
                }
            }

            @Override
            public void onLoadFailed(int retryTimes) {
                // The failure is stored and reported as a negative code, e.g. -2 after 2 retries;
                // sQuicLoadedOk stays false, so the guarded methods keep returning early.
                soLoadStatus.set(-retryTimes);
                long endTime = SystemClock.elapsedRealtime();
                TunnelMonitor.monitor.pv4(
                        0,
                        "mquic_load",
                        0,
                        5,
                        -retryTimes,
                        10,
                        10,
                        (int) (endTime - startTime),
                        "",
                        "",
                        100
                );
            }
        };
        // Registering under the LoadRetryScheduler class lock serializes it with any other code
        // that synchronizes on that class.
        synchronized (LoadRetryScheduler.class) {
            MquicLogger.log("DynLoader", "registerInitListener start");
            DynLoader.addInitListener("mquic", new SoLoadInitListener(loadCallback));
        }
    }

    public static void debug(boolean b) {
        // A request made before the library loads is dropped, not remembered for later.
        if (!isQuicLoadedOk()) {
            Logger.e(TAG, "debug, quic not loaded.");
            return;
        }
        MQuicLog.debugEnabled = b;
    }

    public static TunnelSocket quicSocket() {
        // Returns null before the library loads, so callers must null-check; after that, each call
        // builds a new socket.
        if (!isQuicLoadedOk()) {
            Logger.e(TAG, "quicSocket, quic not loaded.");
            return null;
        }
        return new MQuicSocketImpl();
    }

    public static void setQuicConfig(MQuicConfig quicConfig) {
        if (!isQuicLoadedOk()) {
            Logger.e(TAG, "setQuicConfig, quic not loaded.");
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        // The duration of the native call is measured and reported as "mquic_set_config" with code
        // 200.
        MQuicAsyncClientV2.nativeSetConfigV2(quicConfig);
        long endTime = SystemClock.elapsedRealtime();
        TunnelMonitor.monitor.pv4(0, "mquic_set_config",
                0,
                5,
                200,
                10,
                10,
                (int) (endTime - startTime),
                "",
                "",
                100);
    }

    public static void setQuicSwitch(int swType, int onOff) {
        if (!isQuicLoadedOk()) {
            Logger.e(TAG, "setQuicSwitch, quic not loaded.");
            return;
        }
        // Passes both values straight to the native client without range checks.
        MQuicAsyncClientV2.nativeSetSwitchV2(swType, onOff);
    }

    public static boolean isQuicVersionOk() {
        return sQuicVersionOk.get();
    }

    public static void setQuicVersionOk(boolean isSet) {
        sQuicVersionOk.set(isSet);
    }

    public static boolean isQuicLoadedOk() {
        return sQuicLoadedOk.get();
    }

    public static ConnectionConfig transform(ConnectionConfig config) {
        // Before the library loads, the same config object is returned as is; afterwards a new
        // ConnectionConfig is built from it with connectionType set to 2.
        if (!isQuicLoadedOk()) {
            Logger.e(TAG, "transform, quic not loaded.");
            return config;
        }
        ConnectionConfig.Builder builder = new ConnectionConfig.Builder(config);
        builder.connectionType = 2;
        return new ConnectionConfig(builder);
    }

    public static void initQuicThreadPool(int maxPoolSize, boolean allowCoreThreadTimeOut) {
        // Not guarded by the load flag; it only sets up the "mquic_read_v2" pool in
        // ThreadPoolManager.
        ThreadPoolManager.initPool(
                "mquic_read_v2", maxPoolSize, allowCoreThreadTimeOut);
    }

    public static boolean is0rttCompliant() {
        // Also unguarded: it calls straight into MQuicAsyncClientV2 whether or not the library has
        // loaded.
        return MQuicAsyncClientV2.is0rttCompliant();
    }

}
