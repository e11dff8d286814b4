/*
 * Process-wide singleton that sends node lookups, callback registration and refreshes to one
 * LbNodeManager built over all LbProtocol values. It also lets callers add request executors to
 * that manager.
 */
package com.dianping.nvlbservice;

import java.util.List;

public final class LoadBalancerManager implements LoadBalancer {
    public static volatile LoadBalancerManager instance;

    public final LbNodeManager strategies;

    private LoadBalancerManager() {
        strategies = new LbNodeManager(LbProtocol.values());
    }

    public static LoadBalancerManager getInstance() {
        // Double-checked locking. Because the field is volatile, threads that skip the lock still
        // see a fully built instance.
        if (instance == null) {
            synchronized (LoadBalancerManager.class) {
                if (instance == null) {
                    instance = new LoadBalancerManager();
                }
            }
        }
        return instance;
    }

    public final void addStrategy(RequestExecutor strategy) {
        // New executors are inserted at the front, so the one added most recently comes first in
        // the list.
        strategies.executors.add(0, strategy);
    }

    @Override
    public final List<LbServer> getNodes(LbProtocol protocol) {
        return strategies.getNodes(protocol);
    }

    public final void registerCallback(LoadBalancer.Callback2 callback) {
        strategies.registerCallback(callback);
    }

    public final void refreshNodes(long timeout, boolean force) {
        strategies.refresh(0L, force);
    }
}
