/** Stand-in for the maker's tunnel kit: told each time a tunnel's heart-beat interval is reached. */
package com.dianping.nvtunnelkit.ext;

public interface HeartBeatCallback {
    void onHeartBeatReached();
}
