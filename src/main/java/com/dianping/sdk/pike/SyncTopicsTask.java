/*
 * Builds a topic sync packet for the context's bzId and hands it to the context's session, which
 * executes it as a SyncTopicLoadTask with the caller's callback.
 */
package com.dianping.sdk.pike;

import com.dianping.sdk.pike.packet.SyncSendBean;
import com.dianping.sdk.pike.service.PikeSession;
import com.dianping.sdk.pike.service.SyncTopicLoadTask;

import java.util.List;

public final class SyncTopicsTask implements Runnable {
    public final PikeContext client;
    public final boolean subscribe;
    public final List topics;
    public final SendCallback callback;

    public SyncTopicsTask(PikeContext client, List topics, SendCallback callback) {
        this.client = client;
        this.subscribe = true;
        this.topics = topics;
        this.callback = callback;
    }

    @Override
    public void run() {
        SyncSendBean sendBean = new SyncSendBean();
        sendBean.bizId = client.config.getBzId();
        // opType is 0 when subscribe is true; otherwise it is 2 for an empty topic list and 1 for
        // a non-empty one. Because the constructor fixes subscribe to true, these tasks always
        // send 0.
        sendBean.opType = subscribe ? 0 : (topics.isEmpty() ? 2 : 1);
        sendBean.topics = topics;
        PikeSession session = client.session;
        SendCallback callback = this.callback;
        session.execute(new SyncTopicLoadTask(session, sendBean, callback));
    }
}
