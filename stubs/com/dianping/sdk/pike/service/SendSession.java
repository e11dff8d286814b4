/** Stand-in for the maker's Pike SDK: one upstream message in flight (its timeout, retries left and callback). */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;
import com.dianping.sdk.pike.util.PikeHelper;

public final class SendSession {
    public final String sessionId = PikeHelper.nextId();
    public final MessageBaseSendBean bean;
    public final long timeout;
    public int retriesLeft;
    public final SendCallback callback;

    public SendSession(MessageBaseSendBean bean, long timeout, int retryCount, SendCallback callback) {
        this.bean = bean;
        this.timeout = timeout;
        this.retriesLeft = retryCount;
        this.callback = callback;
    }
}
