/*
 * Records one push subscription: a biz id, a callback, a version that the constructor always sets
 * to 0, and two flags.
 */
package com.dianping.sharkpush;

import dianping.com.nvlinker.stub.ISharkPushReceiver;

public final class PushReceiver {
    public String bizId;
    public int version;
    public ReceiverCallback callback;
    public boolean keepAlive;
    public boolean direct;

    /**
     * keepAlive makes RemoveReceiversTask leave this receiver's client running. direct makes
     * SharkPushMessageListener call the callback on the delivering thread.
     */
    public PushReceiver(String bizId, boolean keepAlive, boolean direct, ReceiverCallback callback) {
        this.bizId = bizId;
        this.version = 0;
        this.callback = callback;
        this.keepAlive = keepAlive;
        this.direct = direct;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof PushReceiver)) {
            return false;
        }
        PushReceiver receiver = (PushReceiver) o;
        // Two receivers are equal only if they share the same callback instance, an equal non-null
        // bizId and the same version. A receiver whose bizId is null is not equal even to itself.
        return this.callback == receiver.callback && bizId != null && bizId.equals(receiver.bizId) && version == receiver.version;
    }

    public interface ReceiverCallback extends ISharkPushReceiver {
        @Override
        void onReceive(String bizId, byte[] message);
    }
}
