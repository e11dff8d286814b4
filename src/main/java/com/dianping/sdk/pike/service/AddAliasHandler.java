/*
 * Records the aliases from a successful add-alias reply in the session's shared info. With the
 * alias-set flag off, the reply's list replaces the stored list for that business id. With it on,
 * ids in the direct list are replaced the same way, other ids go through the session's alias
 * store, and every alias also joins the flat alias set.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.AddAliasReplyBean;
import com.dianping.sdk.pike.packet.BaseReplyBean;

import java.util.ArrayList;

public final class AddAliasHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession client;

    public AddAliasHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        AddAliasReplyBean rb = (AddAliasReplyBean) bean;
        if (!PikeRemoteConfig.enableAliasSet) {
            // A new list copies the reply's aliases, so the stored entry does not share the bean's
            // list.
            client.info.alias.put(rb.bizId, new ArrayList<>(rb.alias));
        } else {
            if (PikeRemoteConfig.directAliasBizIds.contains(rb.bizId)) {
                client.info.alias.put(rb.bizId, new ArrayList<>(rb.alias));
            } else {
                client.storeAlias(rb.bizId, rb.alias);
            }
            client.info.aliasSet.addAll(rb.alias);
        }
    }
}
