/*
 * Bridges the push library's receiver callback to a SharkPushCallback, forwarding each received
 * payload and each error with the same arguments.
 */
package com.meituan.android.common.horn.extra.sharkpush;

import com.dianping.sharkpush.PushReceiver;

public final class SharkPushListenerAdapter implements PushReceiver.ReceiverCallback {

    /**
     * May be null; both methods then do nothing instead of forwarding.
     */
    public final SharkPushCallback callback;

    public SharkPushListenerAdapter(SharkPushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(String bizId, byte[] data) {
        SharkPushCallback listener = callback;
        if (listener != null) {
            listener.onReceive(bizId, data);
        }
    }

    @Override
    public void onError(String bizId, int code, String msg) {
        SharkPushCallback listener = callback;
        if (listener != null) {
            listener.onError(bizId, code, msg);
        }
    }
}
