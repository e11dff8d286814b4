/*
 * Logs the session id, then resends the given session through the handler's owning PikeSession,
 * passing true as sendSession's second argument.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeLog;

public final class SessionRetryTask implements Runnable {

    public final SessionHandler handler;
    public final SendSession session;

    public SessionRetryTask(SessionHandler handler, SendSession session) {
        this.handler = handler;
        this.session = session;
    }

    @Override
    public void run() {
        PikeLog.info("PikeSession", "session retry, sessionId: ", session.sessionId);
        handler.client.sendSession(session, true);
    }
}
