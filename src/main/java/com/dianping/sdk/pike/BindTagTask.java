/*
 * Builds a tag packet for the client's bzId and sends it through the client's session, passing the
 * caller's callback along.
 */
package com.dianping.sdk.pike;

import com.dianping.sdk.pike.packet.BindTagSendBean;

public final class BindTagTask implements Runnable {
    public final PikeBaseClient client;
    public final String tag;
    public final boolean add;
    public final SendCallback callback;

    public BindTagTask(PikeBaseClient client, String tag, boolean add, SendCallback callback) {
        this.client = client;
        this.tag = tag;
        this.add = add;
        this.callback = callback;
    }

    @Override
    public void run() {
        BindTagSendBean bindTagSendBean = new BindTagSendBean();
        bindTagSendBean.bizId = client.config.getBzId();
        bindTagSendBean.tag = tag;
        // opType is 1 when add is true and 0 otherwise.
        bindTagSendBean.opType = add ? 1 : 0;
        client.session.send(bindTagSendBean, callback);
    }
}
