/*
 * Tracks which connection serves a session by binding, updating and looking up pairs. It also
 * decides whether a session may write on a connection, and hears send errors, session errors and
 * closures.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.exception.ChannelException;

public interface SessionHandler<C, S> {
    interface SessionRegistrar<C, S> {
        void setSessionHandler(SessionHandler<C, S> handler);
    }

    void onSendError(S session, ChannelException exception);

    boolean isWritable(S session, C connection);

    void bindSession(S session, C connection);

    void onSessionError(Throwable throwable);

    void onSessionClosed(S s);

    C findSession(S s);

    void updateSession(S session, C conn);
}
