/** Stand-in for the maker's tunnel kit: the state of a connection (0 new, 1 open, 2 closed). */
package com.dianping.nvtunnelkit.conn;

public abstract class BaseConnection {
    public volatile int state;

    public int getState() {
        return state;
    }
}
