/*
 * Clears the session's stored user id on a successful user logout reply by setting it to an empty
 * string, which a later login-user-id reply overwrites.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.LogoutUserIdReplyBean;

public final class LogoutUserIdHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession client;

    public LogoutUserIdHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        LogoutUserIdReplyBean rb = (LogoutUserIdReplyBean) bean;
        client.info.userId = "";
    }
}
