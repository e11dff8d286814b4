/*
 * Reacts to connectivity changes from NetworkState by moving the work onto NetQualityExecutor.
 * There it wipes the accumulated quality state: the traffic tracker, both link probers and both
 * stats singletons. It then classifies the new connection and pushes an initial NetStatusData to
 * the monitor. That status is OFFLINE when disconnected, BAD for types mapped to 2 or 3, and
 * otherwise a recent cached status keyed by getSignalScore, or UNKNOWN. When connected, it finally
 * schedules long-link and HTTP probes with zero delay.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.net.Proxy;
import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReporter;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkStats;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorLog;
import com.dianping.nvnetwork.shark.monitor.util.NetworkState;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * 网络监听器
 */
public final class NetworkChangeListener implements NetworkState.Listener {
    public final NetMonitor monitor;

    public NetworkChangeListener(NetMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onNetworkChanged(int connectionType, int subNetworkType, boolean isConnected) {
        NetMonitorLog.log("net status has changed, connectionType=" + connectionType + ", subNetworkType=" + subNetworkType + ", isConnected=" + isConnected);
        // The anonymous Runnable captures the parameters, so the reset happens later on the
        // executor rather than on the callback thread.
        NetQualityExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                TrafficTracker trafficTracker = monitor.trafficTracker;
                trafficTracker.entries.clear();
                trafficTracker.reset();
                // CacheAddTask compares each request's start timestamp against lastUpdate and
                // drops requests begun before this switch.
                trafficTracker.lastUpdate = NetMonitorUtils.currentMillis();
                monitor.longLinkProber.limits.clear();
                monitor.shortLinkProber.queue.clear();
                LongLinkReporter longLinkReporter = LongLinkReporter.InstanceHolder.instance;
                longLinkReporter.requestStats.clear();
                longLinkReporter.connectStats.clear();
                longLinkReporter.resultStats.clear();
                longLinkReporter.stats.clear();
                longLinkReporter.pingStats.clear();
                longLinkReporter.lastNetworkChange = NetMonitorUtils.currentMillis();
                longLinkReporter.eventCount = 0;
                ShortLinkStats shortLinkStats = ShortLinkStats.InstanceHolder.INSTANCE;
                shortLinkStats.connectStats.clear();
                shortLinkStats.sendStats.clear();
                shortLinkStats.recvStats.clear();
                // Setting startTime later than endTime makes ShortLinkSampleTask report as soon as
                // the cleared window again holds 8 samples. retryCount restarts the count of new
                // samples.
                shortLinkStats.startTime = NetMonitorUtils.currentMillis();
                shortLinkStats.retryCount = 0;
                if (isConnected) {
                    // The starting value -2 is neither 2 nor 3, so unknown or unmatched types fall
                    // into the cached-or-UNKNOWN branch.
                    int generation = -2;
                    int networkType;
                    try {
                        int currentType = NetworkState.connectionType;
                        // Type 1 maps to 0, and type 0 behind a proxy keeps 1. Type 0 without a
                        // proxy takes the subtype generation, and any other type keeps -2. For
                        // example, type 0 with no proxy and subtype 13 gives 4.
                        networkType = 1;
                        if (currentType == 1) {
                            networkType = 0;
                        } else if (currentType == 0) {
                            // 无代理的移动网络，按子类型区分 2G/3G/4G/5G
                            if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                                switch (NetworkState.subNetworkType) {
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 7:
                                    case 11:
                                    case 16:
                                        generation = 2;
                                        break;
                                    case 3:
                                    case 5:
                                    case 6:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        generation = 3;
                                        break;
                                    case 13:
                                    case 18:
                                    case 19:
                                        generation = 4;
                                        break;
                                    case 20:
                                        generation = 5;
                                        break;
                                    default:
                                        break;
                                }
                                networkType = generation;
                            }
                        } else {
                            networkType = generation;
                        }
                    } catch (Throwable e) {
                        // generation is assigned only inside the switch, which cannot throw. So
                        // any exception while reading the state or the proxy host yields -2.
                        networkType = generation;
                    }
                    // Types 2 and 3 are reported BAD at once. Every other value tries the status
                    // cache first.
                    if (networkType != 2 && networkType != 3) {
                        int networkId = NetMonitorUtils.getSignalScore();
                        NetStatusData cached = monitor.sourceCache.statuses.get(networkId);
                        // A cached status is reused only while it is younger than cacheTimeout. A
                        // stale entry is removed, and a stale or missing one is reported as
                        // UNKNOWN.
                        if (cached != null && NetMonitorUtils.currentMillis() - cached.updateTime < NetMonitorConfig.getInstance().cacheTimeout) {
                            monitor.onSourceChanged(new NetStatusData(8, cached.status));
                        } else {
                            monitor.sourceCache.statuses.remove(networkId);
                            monitor.onSourceChanged(new NetStatusData(8, NetStatus.UNKNOWN));
                        }
                    } else {
                        monitor.onSourceChanged(new NetStatusData(8, NetStatus.BAD));
                    }
                    // The probes are scheduled only when connected, so a measured status can later
                    // replace the initial one.
                    monitor.longLinkPinger.scheduleReport(0);
                    monitor.shortLinkPinger.scheduleTimeout(NetMonitorConfig.getInstance().defaultHttpPingHost, 0);
                } else {
                    monitor.onSourceChanged(new NetStatusData(8, NetStatus.OFFLINE));
                }
            }
        });
    }
}
