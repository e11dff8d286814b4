/*
 * Runnable that registers a new ConnectivityReceiver, an inner class bound to the given
 * PikeSession, with the session's Android context for connectivity-change broadcasts.
 */
package com.dianping.sdk.pike.service;

import android.content.IntentFilter;

public final class ConnectivityReceiverRegistrar implements Runnable {

    public final PikeSession session;

    public ConnectivityReceiverRegistrar(PikeSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            PikeSession.ConnectivityReceiver receiver = session.new ConnectivityReceiver();
            // Any exception from registration is swallowed, leaving the session without this
            // receiver.
            session.context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            // ignored
        }
    }

}
