/*
 * Logs out a biz id only when it is no longer present in the login manager's bizIds. While it is
 * still registered, success is reported and nothing is sent; otherwise a logout packet carrying
 * the id is sent.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.utils.StringUtils;
import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.packet.LogoutBizIdSendBean;

public final class LogoutBizIdTask implements Runnable {

    public final PikeSession client;
    public final String bizId;
    public final SendCallback callback;

    public LogoutBizIdTask(PikeSession client, String bizId) {
        this.client = client;
        this.bizId = bizId;
        // This constructor always leaves the callback null, so both branches pass a null callback
        // onward.
        this.callback = null;
    }

    @Override
    public void run() {
        if (StringUtils.isNotEmpty(bizId) && client.loginManager.bizIds.containsKey(bizId)) {
            // the bizId is still registered, so only report success without sending a logout
            client.notifySuccess(callback, "bizId is also been used, logout bizId: " + bizId + " success.");
        } else {
            LogoutBizIdSendBean sendBean = new LogoutBizIdSendBean();
            sendBean.bizId = bizId;
            client.send(sendBean, callback);
        }
    }

}
