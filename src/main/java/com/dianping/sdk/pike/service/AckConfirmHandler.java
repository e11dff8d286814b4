/*
 * Reply handler for the ack-confirm exchange of a PikeSession. A successful reply is only cast to
 * its reply type and has no further effect, while a failure is just logged under the session's
 * tag.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.AckConfirmReplyBean;
import com.dianping.sdk.pike.packet.BaseReplyBean;

/**
 * An implementation of ReplyHandler for handling AckConfirmPacket messages
 */
public final class AckConfirmHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession session;

    public AckConfirmHandler(PikeSession session) {
        this.session = session;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        AckConfirmReplyBean reply = (AckConfirmReplyBean) bean;
    }

    @Override
    public final void onFailed(int code) {
        PikeLog.info(session.tag, "ack confirm fail");
    }

}
