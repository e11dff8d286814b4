/** Stand-in for the maker's tunnel kit: the innermost layer of a channel, the one that owns the connections. */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.Connection;

public interface LeafConnection<C extends Connection> extends ChannelLayer<C, Object, Object> {
}
