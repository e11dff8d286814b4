/*
 * Singleton that runs paired TCP and UDP probes against configured server addresses and caches
 * each result per local IPv4 address and probe type. It reports whether UDP loss stays within a
 * threshold of TCP loss. startProbe checks config and the started flag, then on the monitor's
 * executor loads cached records, builds both tasks, cancels any previous subscription and zips the
 * two result streams. scheduleProbe repeats this at the configured interval, while
 * BackgroundModeSetter and ConnectivityReceiver toggle background mode and trigger rounds. Saving
 * results needs the static storage to be assigned first.
 */
package com.meituan.mquic.base.probe;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.mquic.base.util.MquicLogger;

import dianping.com.nvlinker.NVLinker;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

public final class ProbeStatusProvider {
    public static volatile ProbeStatusProvider instance;
    /**
     * isProbeEnabled requires this to be true. This class only reads it.
     */
    public AtomicBoolean started = new AtomicBoolean();
    public String tcpIp;
    public String udpIp;
    public int tcpPort = 443;
    public int udpPort = 443;
    /**
     * While true, startProbe's task returns before probing. BackgroundModeSetter writes it.
     */
    public boolean background;
    /**
     * Cached local address used as the key prefix when saving results. loadProbeRecord instead
     * reads the address fresh.
     */
    public String localIp;
    /**
     * Set by callers to make ConnectivityReceiver ignore its next broadcast.
     */
    public volatile boolean skipConnectivityChange;

    public static CIPStorageCenter storage;

    /** The cached results of this network read back when probing starts, under "udp" and "tcp". */
    public volatile JSONObject probeRecord;
    /** Set once the connectivity receiver has been registered. */
    public volatile boolean receiverRegistered;

    public Context context;
    /**
     * The zip of the current probe round. It is replaced on each round and cancelled when entering
     * background.
     */
    public Subscription subscription;

    public final com.dianping.nvlbservice.LoadBalancerManager lbService = com.dianping.nvlbservice.LoadBalancerManager.getInstance();

    /**
     * The context passed on the first call wins; later contexts are ignored.
     */
    public static ProbeStatusProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ProbeStatusProvider.class) {
                if (instance == null) {
                    instance = new ProbeStatusProvider(context);
                }
            }
        }
        return instance;
    }

    public ProbeStatusProvider(Context context) {
        // Holds only the application context, not the caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * Fills a task from ProbeConfig, narrowing packet size and timeout to int by cast.
     */
    public static ProbeTask buildProbeTask(ProbeStatusProvider ins, int probeType, String ip, int port) {
        ProbeConfig config = ProbeConfig.getInstance();

        ProbeTask task = new ProbeTask();
        task.probeType = (probeType);
        task.ip = (ip);
        task.packetCount = (config.packetCount);
        task.packetSize = ((int) config.packetSize);
        task.timeoutMs = ((int) config.timeoutMs);
        task.port = port;

        return task;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It skips IPv6
     * addresses and gives null when none exists or enumeration fails.
     */
    public final String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en;
            en = NetworkInterface.getNetworkInterfaces();

            for (; en.hasMoreElements(); ) {
                NetworkInterface iface = en.nextElement();
                Enumeration<InetAddress> enumIp = iface.getInetAddresses();
                while (enumIp.hasMoreElements()) {
                    InetAddress inetAddress = enumIp.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        return null;
    }

    /**
     * Returns the stored JSON only if its time field is younger than resultExpireMs. Entries that
     * are missing, lack a time or are not valid JSON make parsing throw, giving null. Example: a
     * record stored 1000 ms ago with a 600000 ms expiry is returned.
     */
    public final JSONObject loadCachedResult(String key) {
        JSONObject result = null;
        JSONObject cachedObj = null;
        try {
            cachedObj = new JSONObject(storage.getString(key, ""));
            long recordTs = cachedObj.getLong("time");
            long expired = System.currentTimeMillis() - recordTs;
            if (expired < ProbeConfig.getInstance().resultExpireMs) {
                result = cachedObj;
            }
        } catch (JSONException ignored) {

        }
        return result;
    }

    /**
     * The unexpired UDP (type 1) and TCP (type 2) results cached for the local ip; empty while
     * storage is not assigned yet.
     */
    public final JSONObject loadProbeRecord() {
        JSONObject record = new JSONObject();
        if (storage == null) {
            return record;
        }
        String ip = getLocalIp();
        try {
            // Keys are the local ip, a dash and the probe type, as in "<ip>-1", matching
            // saveResult. putOpt skips null, so expired or missing entries are simply absent.
            record.putOpt("udp", loadCachedResult(ip + "-" + 1));
            record.putOpt("tcp", loadCachedResult(ip + "-" + 2));
        } catch (JSONException ignored) {
        }
        return record;
    }

    public static void saveResult(ProbeStatusProvider ins, ProbeResult result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("probe_type", result.probe_type);
            obj.put("rtt", result.rtt);
            obj.put("loss_rate", result.loss_rate);
            obj.put("time", System.currentTimeMillis());
            // Uses the cached localIp, which may differ from the address loadProbeRecord reads
            // later. It overwrites any earlier result of the same type.
            storage.setString(ins.localIp + "-" + result.probe_type, obj.toString());
        } catch (JSONException ignored) {
        }
    }

    public final void startProbe() {
        if (!isProbeEnabled()) {
            return;
        }

        // The body of each round runs on the monitor's single thread, so rounds start one at a
        // time.
        ProbeQualityMonitor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                MquicLogger.log("ProbeStatusProvider", "startProbe, curTcpIp: " + tcpIp + " curUdpIp: " + udpIp + " isBackground：" + background + " localIp：" + localIp);
                probeRecord = loadProbeRecord();
                // Without both server addresses, or while in background, only the cached record is
                // refreshed.
                if (tcpIp == null || udpIp == null || background) {
                    return;
                }

                ProbeTask tcpTask = buildProbeTask(ProbeStatusProvider.this, 2, tcpIp, tcpPort);
                ProbeTask udpTask = buildProbeTask(ProbeStatusProvider.this, 1, udpIp, udpPort);

                Observable<ProbeResult> tcpObservable = ProbeEngine.startProbeTask(tcpTask);
                Observable<ProbeResult> udpObservable = ProbeEngine.startProbeTask(udpTask);

                // Cancels the previous round so that only the newest pair of results is saved and
                // reported.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    MquicLogger.log("ProbeStatusProvider", "startProbe, unsubscribe");
                    subscription.unsubscribe();
                }

                // zip pairs the first TCP result with the first UDP result. Argument order
                // matters, because result1 is TCP and result2 is UDP below.
                subscription = Observable.zip(tcpObservable, udpObservable, new Func2<ProbeResult, ProbeResult, Void>() {
                    @Override
                    public Void call(ProbeResult result1, ProbeResult result2) {
                        MquicLogger.log("ProbeStatusProvider", "startProbe result1: " + result1 + "startProbe result2: " + result2);
                        saveResult(ProbeStatusProvider.this, result1);
                        saveResult(ProbeStatusProvider.this, result2);
                        // UDP counts as reachable when its loss exceeds TCP's by at most
                        // lossRateThreshold. Example: UDP 0.25, TCP 0.1 and threshold 0.2 give
                        // 0.15 <= 0.2, so UDP is reachable.
                        boolean udpReachable = result2.loss_rate - result1.loss_rate <= ProbeConfig.getInstance().lossRateThreshold;
                        if (NVLinker.getMonitor() != null) {
                            // Passes 200 for reachable and -200 otherwise, along with the
                            // configured packet count and the UDP rtt cast to int.
                            NVLinker.getMonitor().pv4(0, "udp_reachable_rate", 0, 1, udpReachable ? 200 : -200,
                                    ProbeConfig.getInstance().packetCount, 0, (int) result2.rtt, "", "");
                        }
                        return null;
                    }
                }).subscribe();
            }
        });
    }

    /**
     * Runs a round now and reschedules itself after probeIntervalMs without end. Each call starts
     * its own endless chain, so two calls give two interleaved schedules.
     */
    public final void scheduleProbe() {
        startProbe();
        ProbeQualityMonitor.getInstance().executor.schedule(new Runnable() {
            @Override
            public void run() {
                scheduleProbe();
            }
        }, ProbeConfig.getInstance().probeIntervalMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Only records the new target; the next startProbe round uses it.
     */
    public final void updateUdpIp(String ip, int port) {
        MquicLogger.log("ProbeStatusProvider", "updateUdpIp, ip:" + ip + " port:" + port);
        udpIp = ip;
        udpPort = port;
    }

    /**
     * Both the config switch and the started flag must be true.
     */
    public final boolean isProbeEnabled() {
        return ProbeConfig.getInstance().enabled && started.get();
    }
}
