/*
 * Combines long-link and short-link quality reports into one overall network status and passes
 * changes on to listeners. The constructor reads ping timeouts and intervals from
 * NetMonitorConfig, builds a scheduler and a tracker for each link kind, and registers itself on
 * the long-link reporter and short-link stats singletons. onSourceChanged stores each incoming
 * report in the shared NetQualityManager under its LOCK and caches the resulting status by network
 * id. When the overall or V2 status differs from the last one announced, it notifies the listener
 * sets, and for the overall status it also derives a media mode from TCP RTT. scheduleSample and
 * reportMetric hand work to NetQualityExecutor only while monitoring is on.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReport;
import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReporter;
import com.dianping.nvnetwork.shark.monitor.longlink.ReportScheduler;
import com.dianping.nvnetwork.shark.monitor.longlink.RequestResultTracker;
import com.dianping.nvnetwork.shark.monitor.media.MediaSignalHelper;
import com.dianping.nvnetwork.shark.monitor.media.NetworkSampleConfig;
import com.dianping.nvnetwork.shark.monitor.shortlink.SampleQueueMonitor;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkSample;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkStats;
import com.dianping.nvnetwork.shark.monitor.shortlink.TimeoutScheduler;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorLog;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;
import com.meituan.metrics.traffic.report.NetLogReporter;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NetMonitor implements MonitorListener {

    /**
     * Lazily created singleton; it is volatile so the double-checked lock in getInstance publishes
     * a fully built monitor.
     */
    public static volatile NetMonitor instance;

    public final Context context;

    /**
     * Must be true, together with the config's enabled flag, for scheduleSample and reportMetric
     * to queue any work.
     */
    public final AtomicBoolean started = new AtomicBoolean();

    public final ReportScheduler longLinkPinger;

    public final RequestResultTracker longLinkProber;

    public final TimeoutScheduler shortLinkPinger;

    public final SampleQueueMonitor shortLinkProber;

    /**
     * Shared quality state; onSourceChanged writes its link data and update times while holding
     * NetQualityManager.LOCK.
     */
    public volatile NetQualityManager qualityHolder;

    /**
     * Keeps the latest status record per network id, updated at the end of each onSourceChanged
     * call.
     */
    public volatile NetStatusCache sourceCache;

    public final TrafficTracker trafficTracker;

    /**
     * The manager's netStatus as of the last onSourceChanged call; its status and statusV2 drive
     * change detection.
     */
    public volatile NetStatusData lastSource;

    /**
     * Last overall status announced to listeners; it starts as UNKNOWN, so the first known status
     * counts as a change.
     */
    public volatile NetStatus quality;

    /**
     * Last V2 status announced, compared only while V2 is enabled.
     */
    public volatile NetStatus qualityV2;

    /**
     * Both schedulers must be built before the trackers, because each tracker takes its scheduler
     * as an argument.
     */
    public NetMonitor(Context context) {
        this.quality = NetStatus.UNKNOWN;
        this.qualityV2 = NetStatus.UNKNOWN;
        this.context = context;
        // Only the first monitor sets the shared application context; later instances leave it as
        // it is.
        if (NetMonitorUtils.appContext == null)
            NetMonitorUtils.appContext = context.getApplicationContext();
        NetMonitorConfig config = NetMonitorConfig.getInstance();
        TrafficReportListener logReportListener = new TrafficReportListener(this);
        synchronized (NetLogReporter.pendingLogs) {
            NetLogReporter.pendingLogs.add(logReportListener);
        }
        // The timeout is the first "|"-separated field, and at least two fields are required:
        // "500|x" gives 500, while "abc|x" or a value with a single field keeps the default 750.
        String lpDefaultHost = config.configJson.optString("NetMonitor.PingTP", null);
        int longPingTimeout = 750;
        if (lpDefaultHost != null) {
            String[] spings = lpDefaultHost.split("\\|");
            if (spings != null && spings.length >= 2 && !TextUtils.isEmpty(spings[0])) {
                try {
                    longPingTimeout = Integer.parseInt(spings[0]);
                } catch (Exception e) {
                    longPingTimeout = 750;
                }
            }
        }
        // These fall back to 60000 for the normal interval and 10000 for the weak-network interval
        // when the keys are absent.
        double longPingInterval = config.configJson.optDouble("NetMonitor.PingInterval", 60000.0);
        double longPingIntervalForWeak = config.configJson.optDouble("NetMonitor.PingIntervalForWeak", 10000.0);
        longLinkPinger =
                new ReportScheduler(longPingTimeout, longPingInterval, longPingIntervalForWeak, this);

        String shDefaultHost = config.configJson.optString("NetMonitor.HttpPingTP", null);
        int shortPingTimeout = 750;
        if (shDefaultHost != null) {
            String[] spings = shDefaultHost.split("\\|");
            if (spings != null && spings.length >= 2 && !TextUtils.isEmpty(spings[0])) {
                try {
                    shortPingTimeout = Integer.parseInt(spings[0]);
                } catch (Exception e) {
                    shortPingTimeout = 750;
                }
            }
        }
        // The short-link scheduler reads the same interval keys as the long-link one, so both get
        // identical intervals.
        double shortPingInterval = config.configJson.optDouble("NetMonitor.PingInterval", 60000.0);
        double shortPingIntervalForWeak = config.configJson.optDouble("NetMonitor.PingIntervalForWeak", 10000.0);
        shortLinkPinger =
                new TimeoutScheduler(shortPingTimeout, shortPingInterval, shortPingIntervalForWeak, this);

        // Registers this monitor as the listener on both reporter singletons; a later instance
        // would replace this registration.
        LongLinkReporter.InstanceHolder.instance.listener = this;
        ShortLinkStats.InstanceHolder.INSTANCE.listener = this;

        longLinkProber = new RequestResultTracker(this, longLinkPinger);
        shortLinkProber = new SampleQueueMonitor(this, shortLinkPinger);
        trafficTracker = new TrafficTracker();
        qualityHolder = NetQualityManager.getInstance();
        sourceCache = new NetStatusCache();
    }

    /**
     * The first call fixes the monitor to that caller's application context; later calls ignore
     * their context argument.
     */
    public static NetMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetMonitor.class) {
                if (instance == null)
                    instance = new NetMonitor(context.getApplicationContext());
            }
        }
        return instance;
    }

    public final boolean isMonitoring() {
        return NetMonitorConfig
                .getInstance().enabled && started.get();
    }

    /**
     * Handles NetStatusData, LongLinkReport and ShortLinkSample specially; any other NetStatusBase
     * still runs the recompute, caching and notification steps.
     */
    public final void onSourceChanged(NetStatusBase source) {
        NetStatus unknown = NetStatus.UNKNOWN;
        NetQualityManager qualityHolder = this.qualityHolder;
        Objects.requireNonNull(qualityHolder);
        // A NetStatusData replaces the manager's overall status record, which later becomes
        // lastSource.
        if (source instanceof NetStatusData) {
            qualityHolder.netStatus = (NetStatusData) source;
            if (NetMonitorConfig.getInstance().enableV2) {
                qualityHolder.netStatus.statusV2 = source.statusV2;
                qualityHolder.netStatus.extra = ((NetStatusData) source).extra;
            }
            // source type 8: the network type changed, so both link qualities are reset
            if (qualityHolder.netStatus.sourceType == 8) {
                synchronized (NetQualityManager.LOCK) {
                    qualityHolder.longLinkData = null;
                    qualityHolder.shortLinkData = null;
                    qualityHolder.longLinkUpdateTime = 0L;
                    qualityHolder.shortLinkUpdateTime = 0L;
                }
                NetMonitorLog.log("网络类型发生变更，清空长连和短连网络质量");
            }
        }
        // The link report, its update time and the recomputed status change together under LOCK,
        // so no other holder of the lock sees one without the others; updateStatus gets 1 for the
        // long link and 2 for the short link.
        synchronized (NetQualityManager.LOCK) {
            if (source instanceof LongLinkReport) {
                NetStatus lastStatus;
                if (qualityHolder.longLinkData != null) {
                    lastStatus = qualityHolder.longLinkData.status;
                } else {
                    lastStatus = unknown;
                }
                // This only logs the transition; a missing previous report counts as UNKNOWN, so
                // the first report that isn't UNKNOWN gets logged.
                if (source.status != lastStatus) {
                    NetMonitorLog.log("长连网络质量变更, "
                            + lastStatus + " ==> " + source.status + ", source = " + source.sourceType);
                }
                qualityHolder.longLinkData = (LongLinkReport) source;
                qualityHolder.longLinkUpdateTime = source.updateTime;
                qualityHolder.updateStatus(1);
            }
            if (source instanceof ShortLinkSample) {
                NetStatus lastStatus;
                if (qualityHolder.shortLinkData != null) {
                    lastStatus = qualityHolder.shortLinkData.status;
                } else {
                    lastStatus = unknown;
                }
                if (source.status != lastStatus) {
                    NetMonitorLog.log("短连网络质量变更, "
                            + lastStatus + " ==> " + source.status + ", source = " + source.sourceType);
                }
                qualityHolder.shortLinkData = (ShortLinkSample) source;
                qualityHolder.shortLinkUpdateTime = source.updateTime;
                qualityHolder.updateStatus(2);
            }
            qualityHolder.reportStatus();
        }
        // lastSource is the manager's netStatus, not the incoming source, so link reports are
        // judged through the status the manager holds; the cache stores it under its networkId,
        // replacing any earlier entry for that id.
        lastSource = qualityHolder.netStatus;
        NetStatusCache cache = sourceCache;
        NetStatusBase latest = lastSource;
        ((SparseArray) cache.statuses).put(latest.networkId, latest);
        NetStatus status = lastSource.status;
        // Listeners hear only about real changes; repeated reports with the same overall status
        // notify nobody.
        if (status != this.quality) {
            NetMonitorLog.log(
                    "网络质量评估结果变更, "
                            + this.quality
                            + " ==> "
                            + status
                            + ", "
                            + (lastSource != null ? lastSource.toString() : "source = 0"));
            Objects.toString(this.quality);
            Objects.toString(status);
            if (lastSource != null) {
                lastSource.toString();
            }
            this.quality = status;
            NetQualityState netQualityState = NetQualityState.getInstance();
            netQualityState.currentStatus = status;
            System.currentTimeMillis();
            // The loop runs over the copy-on-write set, so listeners added or removed during
            // callbacks don't disturb it; null entries are skipped.
            for (QualityListener listener : (CopyOnWriteArraySet<QualityListener>) netQualityState.listeners) {
                if (listener != null) {
                    listener.onQualityChanged(status);
                }
            }
            // The media mode is set to 2 for OFFLINE and 1 for UNKNOWN; any other status is ranked
            // by TCP RTT against four configured thresholds.
            if (NetworkSampleConfig.getInstance().isEnabled()) {
                NetMonitorLog.log("notifyNetStatus: " + status + "getTcpRtt: " + netQualityState.getTcpRtt());
                NetworkSampleConfig mediaConfig = NetworkSampleConfig.getInstance();
                int tcpRtt = (int) netQualityState.getTcpRtt();
                if (mediaConfig.isEnabled()) {
                    if (status == NetStatus.OFFLINE) {
                        mediaConfig.mode = 2;
                    } else if (status == unknown) {
                        mediaConfig.mode = 1;
                    } else if (tcpRtt >= 0) {
                        // Thresholds are tried from index 3 down to 0, and the first one the RTT
                        // is below picks the mode. With 100, 200, 400 and 800 at indices 3 to 0,
                        // an RTT of 300 fails 100 and 200, passes 400 and gives mode 5; an RTT of
                        // 900 passes none and gives mode 3.
                        if (tcpRtt < mediaConfig.getValueAt(3)) {
                            mediaConfig.mode = 7;
                        } else if (tcpRtt < mediaConfig.getValueAt(2)) {
                            mediaConfig.mode = 6;
                        } else if (tcpRtt < mediaConfig.getValueAt(1)) {
                            mediaConfig.mode = 5;
                        } else if (tcpRtt < mediaConfig.getValueAt(0)) {
                            mediaConfig.mode = 4;
                        } else {
                            mediaConfig.mode = 3;
                        }
                        NetMonitorLog.log("calculateMediaNetStatus: "
                                + MediaSignalHelper.qualityLabel(mediaConfig.mode)
                                + "tcpRtt:"
                                + tcpRtt);
                    }
                }
            }
        }
        // The V2 status is compared and announced only when V2 is enabled; otherwise qualityV2
        // keeps its old value.
        NetStatus qualityV2 = lastSource.statusV2;
        if (NetMonitorConfig
                .getInstance().enableV2 && qualityV2 != this.qualityV2) {
            NetMonitorLog.log(
                    "V2网络质量评估结果变更, "
                            + this.qualityV2
                            + " ==> "
                            + qualityV2
                            + ", "
                            + (lastSource != null ? lastSource.toString() : "source = 0"));
            Objects.toString(this.quality);
            Objects.toString(status);
            if (lastSource != null) {
                lastSource.toString();
            }
            this.qualityV2 = qualityV2;
            NetQualityState netQualityState = NetQualityState.getInstance();
            netQualityState.currentStatusV2 = qualityV2;
            System.currentTimeMillis();
            for (QualityV2Listener listener : (CopyOnWriteArraySet<QualityV2Listener>) netQualityState.secondaryListeners) {
                if (listener != null) {
                    listener.onStatusV2Changed();
                }
            }
        }
        // For source type 2, a follow-up is scheduled on the scheduler that matches the report's
        // link kind, with argument 20000; the short link also gets the configured default HTTP
        // ping host.
        if (source.sourceType == 2) {
            if (source instanceof LongLinkReport) {
                longLinkPinger.scheduleReport(20000);
            }
            if (source instanceof ShortLinkSample)
                shortLinkPinger.scheduleTimeout(
                        NetMonitorConfig.getInstance().defaultHttpPingHost,
                        20000);
        }
    }

    /**
     * Posts a LongLinkStatusTask carrying the given delay to the quality executor; nothing is
     * queued unless monitoring is on.
     */
    public final void scheduleSample(final int delay) {
        if (!isMonitoring()) return;
        NetQualityExecutor.getInstance().execute(new LongLinkStatusTask(this, delay));
    }

    /**
     * Queues an RTT value for the long-link reporter; ReportTask filters it on the executor
     * thread, so no range check happens here.
     */
    public final void reportMetric(final String ip, final double rtt) {
        if (!isMonitoring()) return;
        NetQualityExecutor.getInstance().execute(new ReportTask(ip, rtt));
    }
}
