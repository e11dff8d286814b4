/*
 * Contract for getting server nodes for a protocol, with a callback that reports whether an update
 * succeeded.
 */
package com.dianping.nvlbservice;

import java.util.List;

public interface LoadBalancer {
    List<LbServer> getNodes(LbProtocol reqProto);

    interface Callback2 {
        void onUpdated(boolean success);
    }
}
