/** Stand-in for the maker's tunnel kit: the layer that hands a session's messages to its connections. */
package com.dianping.nvtunnelkit.kit;

public interface Dispatcher2<C, S, R> {
}
