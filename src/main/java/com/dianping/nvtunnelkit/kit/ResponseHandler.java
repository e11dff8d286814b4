/*
 * Receives decoded responses with their length, write errors tied to a session, and errors that
 * have no session.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.exception.ChannelException;

public interface ResponseHandler<C, S, R> {
    interface ResponseRegistrar<C, S, R> {
        void setResponseHandler(ResponseHandler<C, S, R> handler);
    }

    void onWriteError(S session, ChannelException e);

    void onError(Throwable throwable);

    void onResponse(R frame, C connection, int length);
}
