/** Stand-in for the maker's tunnel kit: the open connections of a tunnel session. */
package com.dianping.nvtunnelkit.core;

import java.util.ArrayList;

public class ConnectionPool<C> {
    public final ArrayList<C> connections = new ArrayList<>();
}
