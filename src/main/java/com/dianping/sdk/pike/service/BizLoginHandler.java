/*
 * Handles a successful business login reply. A non-empty alias becomes the only stored alias for
 * its business id, and it also joins the alias set when that flag is on. Then, if a listener is
 * registered for the id, auth and message-window settings are built from the reply and handed to
 * that listener.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.utils.StringUtils;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.auth.AuthInfo;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.message.MessageWindowConfig;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.BizLoginReplyBean;

import java.util.ArrayList;
import java.util.Arrays;

public final class BizLoginHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession client;

    public BizLoginHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        BizLoginReplyBean rb = (BizLoginReplyBean) bean;
        if (StringUtils.isNotEmpty(rb.alias)) {
            client.info.alias.put(rb.bizId, new ArrayList<>(Arrays.asList(rb.alias)));
            if (PikeRemoteConfig.enableAliasSet) {
                client.info.aliasSet.add(rb.alias);
            }
        }
        PikeServiceListener li = client.registry.getListener(rb.bizId);
        if (li != null) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.needReLogin = rb.needReLogin;
            MessageWindowConfig mwc = new MessageWindowConfig();
            // Only a positive window overrides the default, capped at maxWindow; e.g. with a
            // maxWindow of 10, a reply of 25 gives 10, and a reply of 0 keeps the default.
            if (rb.messageWindow > 0) {
                mwc.window = rb.messageWindow >= mwc.maxWindow ? mwc.maxWindow : rb.messageWindow;
            }
            // Zero is accepted as a retry count, while the window and the interval must be
            // positive to override the defaults.
            if (rb.messageRetryCount >= 0) {
                mwc.retryCount = rb.messageRetryCount;
            }
            if (rb.messageRetryInterval > 0) {
                mwc.retryInterval = rb.messageRetryInterval;
            }
            authInfo.messageConfig = mwc;
            li.setAuthListener(authInfo);
            // The listener receives the auth settings before it is passed the reply's route.
            li.onError(rb.route);
        }
    }
}
