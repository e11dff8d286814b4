/** Stand-in for the maker's Pike SDK: a request awaiting its reply that also carries its owner's handler. */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.service.PikeSession;

public class PikeHandlerPacketHandler<R extends BaseReplyBean> extends PacketHandlers<R> {
    public final PikeHandler pikeHandler;

    public PikeHandlerPacketHandler(PikeSession session, Class<R> replyClass, String mgc, int shark, PikeHandler pikeHandler) {
        super(session, replyClass, mgc, shark);
        this.pikeHandler = pikeHandler;
    }
}
