/*
 * Reports the sync manager's current consume status upstream in one packet, and sends nothing when
 * that status is empty.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.RrpcConsumeReportUpSendBean;

public final class RrpcConsumeAckTask implements Runnable {
    public final PikeSession client;
    public final Runnable onFinish;

    public RrpcConsumeAckTask(PikeSession client, Runnable onFinish) {
        this.client = client;
        this.onFinish = onFinish;
    }

    @Override
    public void run() {
        try {
            RrpcConsumeReportUpSendBean sendBean = new RrpcConsumeReportUpSendBean();
            sendBean.consumeStatus = client.syncManager.getConsumeStatus();

            PikeLog.info(client.tag, "rrpc consume ack task, size:" + sendBean.consumeStatus.size());
            if (!sendBean.consumeStatus.isEmpty()) {
                // The pending flag is set only when a report actually goes out.
                client.consumeAckPending.set(true);
                client.send(sendBean, null);
            }
        } finally {
            // This runs in finally, so the completion hook fires even if reading the status or
            // sending throws.
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }
}
