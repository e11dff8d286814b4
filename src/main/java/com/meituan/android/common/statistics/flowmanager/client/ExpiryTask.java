/*
 * Sweeps FlowScheduler's pending counts. A count above countThreshold moves its key into expired;
 * every other count restarts at 0. Values must be Integers.
 */
package com.meituan.android.common.statistics.flowmanager.client;

import java.util.Map;

/**
 * 清理"前次"数据
 */
public final class ExpiryTask implements Runnable {
    public final FlowScheduler client;

    public ExpiryTask(FlowScheduler client) {
        this.client = client;
    }

    @Override
    public final void run() {
        if (client.pending.isEmpty()) {
            return;
        }
        for (Map.Entry<Object, Object> cid : client.pending.entrySet()) {
            if (cid == null) {
                continue;
            }

            // 计数超过阈值的移入过期集合，其余计数清零
            if ((int) cid.getValue() > client.countThreshold) {
                // Example with threshold 1000: a count of 1001 expires, while 1000 resets to 0.
                client.expired.put(cid.getKey(), 0);
                client.pending.remove(cid.getKey());
            } else {
                client.pending.put(cid.getKey(), 0);
            }
        }
    }
}
