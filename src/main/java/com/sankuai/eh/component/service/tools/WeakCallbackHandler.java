/*
 * Main-thread Handler that forwards messages to a callback held only weakly, so a queued message
 * does not keep the callback reachable. Once the callback is collected, messages are dropped.
 */
package com.sankuai.eh.component.service.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakCallbackHandler<T extends Handler.Callback> extends Handler {
    public WeakReference<T> callbackRef;

    public WeakCallbackHandler(T cb) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference<>(cb);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback cb = callbackRef.get();
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }
}
