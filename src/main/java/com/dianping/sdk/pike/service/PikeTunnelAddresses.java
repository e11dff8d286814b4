/*
 * Supplies the socket addresses a Pike tunnel connects to, drawn from one of two load-balancer
 * sources. The constructor decides once whether HTTP DNS applies and builds an LbServiceClient
 * whose config reads enablement, host and timeout from PikeCoreConfig each time it is asked. It
 * then queues an LbFetchTask on TaskExecutor, and reload queues another. getAddresses uses that
 * config-driven client when isLbAvailable holds and the shared LoadBalancerManager otherwise, then
 * converts the chosen nodes to socket addresses.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvlbservice.LbProtocol;
import com.dianping.nvlbservice.LbServiceClient;
import com.dianping.nvlbservice.LbServiceConfig;
import com.dianping.nvlbservice.LoadBalancer;
import com.dianping.nvlbservice.LoadBalancerManager;
import com.dianping.nvtunnelkit.core.TaskExecutor;
import com.dianping.nvtunnelkit.kit.ChannelDelegate;
import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.util.PikeHelper;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 通道地址列表
 */
public final class PikeTunnelAddresses extends PikeTunnelHolder {
    private static final String TAG = "PikeTunnelService";

    public final boolean httpDnsEnabled;
    public final LoadBalancerManager lbsClient;
    public final LbServiceClient addressFetcher;

    public PikeTunnelAddresses(Context context) {
        super(context, TAG);
        // Fixed at construction, so later changes to lbEnabled do not switch the host this
        // instance uses.
        httpDnsEnabled = PikeCoreConfig.lbEnabled && PikeHelper.isPinProcess();
        if (httpDnsEnabled) {
            PikeLog.log(TAG, "QQ process httpdns enabled->host" + PikeCoreConfig.httpDnsHost);
        }
        lbsClient = LoadBalancerManager.getInstance();
        LbServiceConfig tlbConfig = new LbServiceConfig() {
            @Override
            public final boolean isEnabled() {
                return PikeTunnelAddresses.this.isLbAvailable();
            }

            @Override
            public final String getHost() {
                return httpDnsEnabled ? PikeCoreConfig.httpDnsHost : PikeCoreConfig.defaultHost;
            }

            @Override
            public final int getTimeout() {
                // Seconds become milliseconds, e.g. 5 becomes 5000.
                return PikeCoreConfig.timeoutSeconds * 1000;
            }

        };
        addressFetcher = new LbServiceClient(tlbConfig);

        TaskExecutor.instance.execute(new LbFetchTask(this));
    }

    @Override
    public final void reload() {
        TaskExecutor.instance.execute(new LbFetchTask(this));
    }

    @Override
    public final List<SocketAddress> getAddresses() {
        ChannelDelegate tunnel = this.tunnel;
        // Without an open tunnel there is nothing to connect, so null is returned rather than an
        // empty list.
        if (tunnel == null || tunnel.isClosed()) {
            return null;
        }
        LoadBalancer loadBalancer = isLbAvailable() ? addressFetcher : lbsClient;
        List nodes = new ArrayList();
        // With IPv6 on, PIKE nodes come first and PIKE_IPV6 nodes follow, so that order carries
        // into the address list.
        if (PikeCoreConfig.ipv6Enabled) {
            nodes.addAll(loadBalancer.getNodes(LbProtocol.PIKE));
            nodes.addAll(loadBalancer.getNodes(LbProtocol.PIKE_IPV6));
        } else {
            nodes = loadBalancer.getNodes(LbProtocol.PIKE);
        }
        List<SocketAddress> addresses = PikeHelper.toSocketAddresses(nodes);

        PikeLog.log(TAG, "addresses: " + addresses);
        return addresses;
    }

    public final boolean isLbAvailable() {
        boolean clientAvailable;
        if (httpDnsEnabled) {
            clientAvailable = PikeCoreConfig.lbCheckEnabled && !TextUtils.isEmpty(PikeCoreConfig.httpDnsHost) && (PikeCoreConfig.timeoutSeconds > 0);
        } else {
            clientAvailable = PikeCoreConfig.lbCheckEnabled && !TextUtils.isEmpty(PikeCoreConfig.defaultHost) && (PikeCoreConfig.timeoutSeconds > 0);
            // Outside HTTP DNS, a pin process never uses the config-driven client and falls back
            // to lbsClient.
            clientAvailable = clientAvailable && !PikeHelper.isPinProcess();
        }
        return clientAvailable;
    }
}
