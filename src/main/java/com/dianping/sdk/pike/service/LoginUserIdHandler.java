/*
 * Stores the user id from a successful login-user-id reply in the session's shared info, replacing
 * any earlier value; failed replies use the base handler's behaviour.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.LoginUserIdReplyBean;

public final class LoginUserIdHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession client;

    public LoginUserIdHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        LoginUserIdReplyBean rb = (LoginUserIdReplyBean) bean;
        client.info.userId = rb.userId;
    }
}
