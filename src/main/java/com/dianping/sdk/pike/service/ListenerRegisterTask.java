/*
 * Runnable that registers a listener with a session's controller by wrapping it in a proxy that
 * forwards each connect and disconnect callback to the main thread through MainThreadDispatcher.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeListener;

public final class ListenerRegisterTask implements Runnable {
    public final PikeSession tunnel;
    public final PikeListener listener;

    public ListenerRegisterTask(PikeSession tunnel, PikeListener listener) {
        this.tunnel = tunnel;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A null listener is ignored, so nothing is stored or attached.
        if (listener == null) {
            return;
        }
        // Wraps the listener so that its callbacks are delivered on the main thread
        PikeListener pikeListner = new PikeListener() {
            @Override
            public final void onConnected() {
                MainThreadDispatcher.getInstance().runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onConnected();
                    }
                });
            }

            @Override
            public final void onDisconnected() {
                MainThreadDispatcher.getInstance().runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onDisconnected();
                    }
                });
            }
        };
        // The wrapper is stored under the original listener so ListenerUnregisterTask can later
        // find and detach the same object; registering a listener twice overwrites the entry, so
        // only the newest wrapper can be found for removal.
        tunnel.listenerMap.put(listener, pikeListner);
        tunnel.controller.addListener(pikeListner);
    }
}
