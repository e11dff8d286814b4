package com.dianping.nvnetwork.shark.monitor.shortlink;

import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.tcp.TcpPingResult;
import com.dianping.nvnetwork.shark.monitor.tcp.TcpPingTarget;
import com.dianping.nvnetwork.shark.monitor.tcp.TcpPinger;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * Stand-in for the maker's short-link ping task that TimeoutScheduler schedules: TCP-pings the
 * given http ping host with the scheduler's timeout and hands the status to its listener. The flag
 * the scheduler sets from NetMonitorConfig.enabled gates the run.
 */
public final class ScheduledPingTask extends TimeoutScheduler.TimeoutTask {
    public final TimeoutScheduler scheduler;
    public final String host;

    public ScheduledPingTask(TimeoutScheduler scheduler, String host) {
        this.scheduler = scheduler;
        this.host = host;
    }

    @Override
    public void run() {
        if (!cancelled) {
            return;
        }
        scheduler.lastActive = NetMonitorUtils.currentMillis();
        TcpPingTarget target = new TcpPingTarget();
        target.host = host;
        target.timeout = scheduler.type;
        TcpPingResult result = new TcpPinger().ping(target, 0);
        NetStatus status = !result.reachable ? NetStatus.BAD
                : result.costTime > scheduler.threshold ? NetStatus.MODERATE : NetStatus.GOOD;
        scheduler.state = status;
        ShortLinkSample sample = new ShortLinkSample(status);
        sample.sourceType = 2;
        sample.updateTime = scheduler.lastActive;
        scheduler.listener.onSourceChanged(sample);
    }
}
