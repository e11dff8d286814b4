/*
 * Runnable that starts the given session's worker thread when it runs.
 */
package com.dianping.sdk.pike.service;

public final class SessionStarter implements Runnable {

    public final PikeSession session;

    public SessionStarter(PikeSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        session.workerThread.start();
    }

}
