/*
 * Forwards messages to a Handler.Callback that it holds only weakly, so the handler does not keep
 * the callback alive. Once the callback has been collected, messages are dropped without any
 * error.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class WeakCallbackHandler extends Handler {
    public WeakReference<Handler.Callback> callbackRef;

    public WeakCallbackHandler(Handler.Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public final void handleMessage(Message message) {
        // The base Handler.handleMessage runs first, before the message reaches the weakly held
        // callback.
        super.handleMessage(message);
        Handler.Callback callback = this.callbackRef.get();
        if (callback != null) {
            callback.handleMessage(message);
        }
    }
}
