/*
 * Runnable that undoes ListenerRegisterTask: it looks up the wrapper stored for the given
 * listener, detaches that wrapper from the session's controller and drops the map entry.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeListener;

public final class ListenerUnregisterTask implements Runnable {
    public final PikeSession tunnel;
    public final PikeListener listener;

    public ListenerUnregisterTask(PikeSession tunnel, PikeListener listener) {
        this.tunnel = tunnel;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener == null)
            return;

        // Listeners never registered, or already removed, are ignored.
        if (tunnel.listenerMap.containsKey(listener)) {
            tunnel.controller.removeListener((PikeListener) tunnel.listenerMap.get(listener));
            tunnel.listenerMap.remove(listener);
        }
    }
}
