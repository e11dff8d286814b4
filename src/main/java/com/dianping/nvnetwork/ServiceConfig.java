/*
 * Data holder for a gateway service: level, enabled and debug flags, a host list and tunnel
 * service settings.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.shark.SharkTunnelService;

import java.util.List;

/**
 * Shark网关数据模型.
 */
public final class ServiceConfig {

    public int level;
    public boolean enabled;
    public boolean debug;
    public List<String> hosts;
    public SharkTunnelService sharkConfig;

}
