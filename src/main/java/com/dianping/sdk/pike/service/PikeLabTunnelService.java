/*
 * Tunnel holder for the lab environment whose connection addresses come from the load-balancer
 * client in LbServiceDelegate. Construction and environment changes both cancel any queued normal
 * refresh and then queue it again on the TaskExecutor, which keeps repeated calls from stacking
 * refreshes. getAddresses turns the servers the client currently knows into socket addresses.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;

import com.dianping.nvlbservice.LbServer;
import com.dianping.nvlbservice.LbServiceType;
import com.dianping.nvtunnelkit.core.TaskExecutor;
import com.dianping.nvtunnelkit.kit.ChannelDelegate;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.util.PikeHelper;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Tunnel service for the lab environment, taking its addresses from the lab load balancer.
 */
public final class PikeLabTunnelService extends PikeTunnelHolder {

    public PikeLabTunnelService(Context context) {
        super(context, "PikeLabTunnelService");
        // 初始化时强制刷新
        LbServiceDelegate lbService = LbServiceDelegate.getInstance();
        if (LbServiceDelegate.enabled) {
            TaskExecutor executor = TaskExecutor.instance;
            executor.cancel(lbService.normalRefresh);
            executor.execute(lbService.normalRefresh);
        }
    }

    // 环境变化后，接入点数据也要更新，强制请求
    @Override
    public final void onEnvChanged() {
        // Same cancel-then-execute sequence as the constructor, forcing fresh server data for the
        // new environment.
        LbServiceDelegate lbService = LbServiceDelegate.getInstance();
        if (LbServiceDelegate.enabled) {
            TaskExecutor executor = TaskExecutor.instance;
            executor.cancel(lbService.normalRefresh);
            executor.execute(lbService.normalRefresh);
        }
    }

    @Override
    public final List<SocketAddress> getAddresses() {
        ChannelDelegate tunnel = this.tunnel;
        // A null or closed tunnel yields null rather than an empty list.
        if (tunnel != null && !tunnel.isClosed()) {
            LbServiceDelegate lbService = LbServiceDelegate.getInstance();
            ArrayList<LbServer> lbServers = new ArrayList<>();
            // When LbServiceDelegate.enabled is false the server list stays empty and an empty
            // address list is returned. IPv6 servers are appended after the IPv4 ones only when
            // PikeRemoteConfig.ipv6Enabled is set.
            if (LbServiceDelegate.enabled) {
                lbServers.addAll(lbService.lbService.getServers(LbServiceType.PIKE));
                if (PikeRemoteConfig.ipv6Enabled) {
                    lbServers.addAll(lbService.lbService.getServers(LbServiceType.PIKE_IPV6));
                }
            }
            List addresses = PikeHelper.toSocketAddresses(lbServers);
            PikeLog.info("PikeLabTunnelService", "addresses: " + addresses);
            return addresses;
        }
        return null;
    }
}
