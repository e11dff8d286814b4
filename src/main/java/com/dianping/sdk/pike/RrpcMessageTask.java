/*
 * Answers a received RRPC message by building an upstream packet keyed by the context's bzId and
 * the message's id. The packet is then queued as an RrpcUpTask on the context's session, together
 * with the original request id.
 */
package com.dianping.sdk.pike;

import com.dianping.sdk.pike.message.MessageEnvelope;
import com.dianping.sdk.pike.packet.RrpcMessageUpSendBean;
import com.dianping.sdk.pike.service.PikeSession;
import com.dianping.sdk.pike.service.RrpcUpTask;

public final class RrpcMessageTask implements Runnable {
    public final PikeContext context;
    public final MessageEnvelope message;

    public RrpcMessageTask(PikeContext context, MessageEnvelope message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        RrpcMessageUpSendBean rrpcMessageUpBean = new RrpcMessageUpSendBean();
        rrpcMessageUpBean.bizId = this.context.config.getBzId();
        rrpcMessageUpBean.messageId = this.message.messageId;
        // The reply packet carries no payload, so only bizId and messageId identify it.
        rrpcMessageUpBean.message = null;
        PikeSession session = this.context.session;
        String str = message.requestId;
        session.execute(new RrpcUpTask(session, str, rrpcMessageUpBean));
    }
}
