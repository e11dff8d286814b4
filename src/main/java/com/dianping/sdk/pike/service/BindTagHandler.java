/*
 * On a successful bind-tag reply, replaces the session's stored tag list for the reply's business
 * id with a copy of the reply's tags, dropping earlier tags for that id rather than merging.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.BindTagReplyBean;

import java.util.ArrayList;

public final class BindTagHandler extends PacketHandlers.ReplyHandler {
    public final PikeSession client;

    public BindTagHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        BindTagReplyBean rb = (BindTagReplyBean) bean;
        client.info.tags.put(rb.bizId, new ArrayList<>(rb.tags));
    }
}
