/*
 * On a successful logout reply for a business id, removes that id's alias list from the session
 * info, leaving its tags and the flat alias set as they are.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.LogoutBizIdReplyBean;

public final class LogoutBizIdHandler extends PacketHandlers.ReplyHandler {
    public final PikeSession client;

    public LogoutBizIdHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        LogoutBizIdReplyBean rb = (LogoutBizIdReplyBean) bean;
        client.info.alias.remove(rb.bizId);
    }
}
