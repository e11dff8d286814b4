/**
 * Stand-in for the maker's load-balancer service client: keeps the servers per service type and
 * the callbacks told after each request. The maker's node service can't be reached from this
 * build, so a request keeps the servers and reports it did not update.
 */
package com.dianping.nvlbservice;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class LbServiceClient implements LoadBalancer {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public final LbServiceConfig config;
    private final List<LoadBalancer.Callback2> callbacks = new CopyOnWriteArrayList<>();
    private final Map<LbServiceType, List<LbServer>> servers = new EnumMap<>(LbServiceType.class);

    public LbServiceClient(LbServiceConfig config) {
        this.config = config;
    }

    public void addCallback(LoadBalancer.Callback2 callback) {
        if (callback != null) callbacks.add(callback);
    }

    /** A copy of the servers known for the type, empty when none are. */
    public synchronized List<LbServer> getServers(LbServiceType type) {
        List<LbServer> list = servers.get(type);
        return list == null ? new ArrayList<LbServer>() : new ArrayList<>(list);
    }

    /** The servers of the service type named as the protocol, empty when none are known. */
    @Override
    public List<LbServer> getNodes(LbProtocol protocol) {
        for (LbServiceType type : LbServiceType.values()) {
            if (type.name().equals(protocol.name())) {
                return getServers(type);
            }
        }
        return new ArrayList<>();
    }

    /** Asks for the servers after the delay. */
    public void requestDelayed(long delayMillis) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                for (LoadBalancer.Callback2 callback : callbacks) {
                    callback.onUpdated(false);
                }
            }
        }, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }
}
