package com.dianping.nvnetwork.shark.monitor.longlink;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.tcp.TcpPingResult;
import com.dianping.nvnetwork.shark.monitor.tcp.TcpPingTarget;
import com.dianping.nvnetwork.shark.monitor.tcp.TcpPinger;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * Stand-in for the maker's long-link ping task that ReportScheduler schedules: TCP-pings the
 * configured ping host with the scheduler's timeout and hands the status to its listener. The flag
 * the scheduler sets from NetMonitorConfig.enabled gates the run.
 */
public final class CommentActionListener extends ReportScheduler.ScheduledTask {
    public final ReportScheduler scheduler;

    public CommentActionListener(ReportScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        if (!cancelled) {
            return;
        }
        scheduler.lastRequestTime = NetMonitorUtils.currentMillis();
        TcpPingTarget target = new TcpPingTarget();
        target.host = NetMonitorConfig.getInstance().defaultPingHost;
        target.port = 443;
        target.timeout = scheduler.level;
        TcpPingResult result = new TcpPinger().ping(target, 0);
        NetStatus status = !result.reachable ? NetStatus.BAD
                : result.costTime > scheduler.level / 2 ? NetStatus.MODERATE : NetStatus.GOOD;
        scheduler.networkState = status;
        LongLinkReport report = new LongLinkReport(status);
        report.sourceType = 2;
        report.pingLatency = result.costTime;
        report.updateTime = scheduler.lastRequestTime;
        scheduler.listener.onSourceChanged(report);
    }
}
