/*
 * Merges session control, dispatching, and listener and state registration into one stackable
 * layer type.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.Connection;

public interface ChannelLayer<C extends Connection, S, R> extends Session<C, S, R>, Dispatcher<C, S, R>,
        ConnectionListener.ListenerRegistrar<C>, StateListener.StateRegistrar {
}
