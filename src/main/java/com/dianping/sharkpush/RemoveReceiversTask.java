/*
 * Takes the pending receiver list stored under requestId out of SharkPushManager. For each
 * receiver in it, stops the adapter's pike client for that receiver's bizId, unless the bizId is
 * empty, unknown to the adapter, or the receiver is keepAlive. The constructor always sets
 * requestId to 0.
 */
package com.dianping.sharkpush;

import com.dianping.nvtunnelkit.utils.StringUtils;

import java.util.List;

public final class RemoveReceiversTask implements Runnable {
    public final int requestId;

    public RemoveReceiversTask() {
        this.requestId = 0;
    }

    @Override
    public final void run() {
        // remove reads and clears the entry in one step, so a second run finds nothing and returns
        // at once.
        List<PushReceiver> pushReceivers = SharkPushManager.pendingReceivers.remove(requestId);
        if (pushReceivers == null) {
            return;
        }

        for (PushReceiver receiver : pushReceivers) {
            SharkPushPikeAdapter adapter = SharkPushPikeAdapter.getInstance();
            if (receiver == null) {
                continue;
            }
            String bizId = receiver.bizId;
            // A keepAlive receiver keeps its client running, and a bizId with no client is
            // skipped, so get() below is never null.
            if (StringUtils.isNotEmpty(bizId) && adapter.clients.containsKey(bizId) && !receiver.keepAlive) {
                SharkPushLog.log("SharkPushPikeAdapter", "sharkpush adapt to pike client stop, bzId: " + bizId);
                adapter.clients.get(bizId).stop();
            }
        }
    }
}
