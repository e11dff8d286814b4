/** Stand-in for the maker's NV network: the RPC record of a request, by request id; a request sent over the tunnel is registered until its answer comes. */
package com.dianping.nvnetwork.mol;

import java.util.concurrent.ConcurrentHashMap;

public final class RPCTask {
    public static final ConcurrentHashMap<String, RPCTask> PENDING = new ConcurrentHashMap<>();
    private final String reqId;

    public RPCTask(String reqId) {
        this.reqId = reqId;
    }

    public String reqId() {
        return reqId;
    }

    public static RPCTask removeReq(String reqId) {
        return reqId == null ? null : PENDING.remove(reqId);
    }
}
