/** Stand-in for the maker's Pike SDK: a plain request awaiting its reply (see PacketHandlers). */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.service.PikeSession;

public class BasicPacketHandler<R extends BaseReplyBean> extends PacketHandlers<R> {
    public BasicPacketHandler(PikeSession session, Class<R> replyClass, String mgc, int shark) {
        super(session, replyClass, mgc, shark);
    }
}
