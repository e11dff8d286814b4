/*
 * Builds request handlers tied to a session, a reply class, an mgc string and a shark int, and
 * attaches the reply callback. The two factories differ only in the class they build. The second
 * builds a PikeHandlerPacketHandler that also takes the given PikeHandler.
 */
package com.dianping.sdk.pike.util;

import com.dianping.sdk.pike.handler.BasicPacketHandler;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.handler.PikeHandler;
import com.dianping.sdk.pike.handler.PikeHandlerPacketHandler;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.service.PikeSession;

public final class PikeRequestFactory {

    public static <R extends BaseReplyBean> PacketHandlers<R> newRequest(PikeSession session, Class<R> replyClass,
                                                                         String mgc, int shark, PacketHandlers.ReplyHandler<R> callback) {
        PacketHandlers<R> request = new BasicPacketHandler<>(session, replyClass, mgc, shark);
        // The callback is set on the object after it is constructed, so the handler's constructor
        // never sees it.
        request.callback = callback;
        return request;
    }

    public static <R extends BaseReplyBean> PacketHandlers<R> newRequestWithHandler(PikeSession session, Class<R> replyClass,
                                                                                    String mgc, int shark, PacketHandlers.ReplyHandler<R> callback, PikeHandler pikeHandler) {
        PacketHandlers<R> request = new PikeHandlerPacketHandler<>(session, replyClass, mgc, shark, pikeHandler);
        request.callback = callback;
        return request;
    }
}
