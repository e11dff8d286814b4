/*
 * Receives frame flag bytes, plus each frame's number, size and type, for a session on a
 * connection.
 */
package com.dianping.nvtunnelkit.kit;

public interface FrameHandler<C, S> {
    interface FrameRegistrar<C, S> {
        void setFrameHandler(FrameHandler<C, S> handler);
    }

    void onFrameFlags(S s, C connection, byte flags);

    void onFrame(S session, C connection, long number, int size, byte type);
}
