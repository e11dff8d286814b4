/*
 * Handles a plain downstream message packet. It wraps the reply into a PikeDownstreamMessage,
 * hands it to the bizId's current receiver and reports the outcome through PikeErrorReporter. It
 * always answers the server with a MessageDownSendBean carrying a status.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.message.PikeDownstreamMessage;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.MessageDownReplyBean;
import com.dianping.sdk.pike.packet.MessageDownSendBean;
import com.dianping.sdk.pike.util.PikeErrorReporter;

import java.util.Arrays;

/**
 * Handles incoming messages received from the server, and dispatches
 * them to the appropriate MessageListener.
 */
public final class MessageDownHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession session;

    public MessageDownHandler(PikeSession session) {
        this.session = session;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        MessageDownReplyBean reply = (MessageDownReplyBean) bean;
        PikeSession session = this.session;
        String messageId = reply.messageId;
        String bizId = reply.bizId;
        PikeDownstreamMessage pikeMessage = new PikeDownstreamMessage();
        pikeMessage.messageId = messageId;
        pikeMessage.bizId = bizId;
        pikeMessage.content = reply.message;
        pikeMessage.sequenceId = reply.sequenceId;
        MessageDownSendBean sendBean = new MessageDownSendBean();
        try {
            MessageListener receiver = session.registry.getReceiver(bizId);
            byte[] message = reply.message;
            // Status codes are 1 for delivered, 0 for no receiver registered and -1 for null or
            // empty content. Empty content is never passed to a receiver, even when one exists.
            if (message != null && message.length != 0) {
                if (receiver != null) {
                    sendBean.status = 1;
                    // The receiver gets a one-element list. Status is set to 1 before the call, so
                    // if the receiver throws, the reply still goes out with status 1.
                    receiver.onMessageReceived(Arrays.asList(new PikeDownstreamMessage[]{pikeMessage}));
                    PikeErrorReporter.report(bizId, reply, true, false);
                } else {
                    sendBean.status = 0;
                    PikeErrorReporter.report(bizId, reply, false, false);
                }
            } else {
                sendBean.status = -1;
                PikeErrorReporter.report(bizId, reply, false, false);
            }
        } finally {
            // The reply is sent in finally, so every packet gets an answer, with bzid and
            // messageId echoing the incoming packet.
            sendBean.bzid = bizId;
            sendBean.messageId = messageId;
            session.sendReply(sendBean);
        }
    }
}
