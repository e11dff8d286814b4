package com.dianping.nvlbservice;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's load-balancer node store: the server nodes per protocol, the executors
 * that would ask the node service, and the callbacks told after a refresh. The maker's node service
 * can't be reached from this build, so a refresh keeps the nodes and reports it did not update.
 */
public final class LbNodeManager {
    public final List<RequestExecutor> executors = new CopyOnWriteArrayList<>();
    public final List<LoadBalancer.Callback2> callbacks = new CopyOnWriteArrayList<>();
    private final Map<LbProtocol, List<LbServer>> nodes = new EnumMap<>(LbProtocol.class);

    public LbNodeManager(LbProtocol[] protocols) {
        for (LbProtocol protocol : protocols) {
            nodes.put(protocol, new ArrayList<LbServer>());
        }
    }

    /** A copy of the protocol's nodes, empty when none are known. */
    public synchronized List<LbServer> getNodes(LbProtocol protocol) {
        List<LbServer> list = nodes.get(protocol);
        return list == null ? new ArrayList<LbServer>() : new ArrayList<>(list);
    }

    public void registerCallback(LoadBalancer.Callback2 callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void refresh(long timeout, boolean force) {
        for (LoadBalancer.Callback2 callback : callbacks) {
            callback.onUpdated(false);
        }
    }
}
