/*
 * On a successful upstream-message reply, looks up the listener registered for the reply's
 * business id and passes the reply's route to its onError; nothing happens when none is
 * registered.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.MessageUpReplyBean;

public final class MessageUpHandler extends PacketHandlers.ReplyHandler {
    public final PikeSession client;

    public MessageUpHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        final MessageUpReplyBean rb = (MessageUpReplyBean) bean;
        PikeServiceListener li = client.registry.getListener(rb.bizId);
        if (li != null) {
            li.onError(rb.route);
        }
    }
}
