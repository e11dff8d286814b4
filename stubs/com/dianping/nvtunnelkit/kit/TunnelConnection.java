package com.dianping.nvtunnelkit.kit;

/** Stand-in for the maker's tunnel kit: a connection of a tunnel, and the callback told when a stream has data. */
public interface TunnelConnection {
    interface Callback {
        void onReadable(int key);
    }
}
