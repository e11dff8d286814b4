/*
 * Receives each incoming message as a plain Object, leaving its type to the implementer.
 */
package com.dianping.nvtunnelkit.kit;

public interface MessageListener<C, S> {
    void onMessage(Object msg);
}
