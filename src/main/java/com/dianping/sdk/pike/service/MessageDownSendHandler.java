/*
 * PacketHandler typed to MessageDownSendBean packets that keeps the PikeSession passed to its
 * constructor in the public service field.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.MessageDownSendBean;

public final class MessageDownSendHandler implements PacketHandler<MessageDownSendBean> {

    public final PikeSession service;

    public MessageDownSendHandler(PikeSession service ) {
        this.service = service;
    }
}
