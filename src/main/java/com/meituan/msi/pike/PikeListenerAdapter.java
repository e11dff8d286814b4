/*
 * Adapts the Pike SDK's SendCallback to a PikeCallback. Success discards the SDK string and
 * reports an empty string, while failure wraps the SDK code in MsiErrors along with the message.
 */
package com.meituan.msi.pike;

import com.dianping.sdk.pike.SendCallback;
import com.meituan.msi.api.MsiErrors;

public final class PikeListenerAdapter implements SendCallback {
    public final PikeCallback callback;

    public PikeListenerAdapter(PikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s) {
        callback.onSuccess("");
    }

    @Override
    public void onFailed(int i, String msg) {
        callback.onFailed(msg, new MsiErrors(2, i));
    }
}
