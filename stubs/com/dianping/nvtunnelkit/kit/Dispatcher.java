/** Stand-in for the maker's tunnel kit: the layer that hands a session's messages to its connections, with the session, frame and response handlers it takes. */
package com.dianping.nvtunnelkit.kit;

public interface Dispatcher<C, S, R> extends SessionHandler<C, S>, FrameHandler<C, S>,
        SessionHandler.SessionRegistrar<C, S>, FrameHandler.FrameRegistrar<C, S>, ResponseHandler.ResponseRegistrar<C, S, R> {
}
