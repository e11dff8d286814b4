/*
 * Runnable that calls the callback's onResult with no arguments when run, and does nothing if no
 * callback was given.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.ResultCallback;

import java.util.Map;

public final class ListenerNotifier implements Runnable {
    public final ResultCallback listener;
    public final Map params;

    public ListenerNotifier(ResultCallback listener, Map params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onResult();
        }
    }
}
