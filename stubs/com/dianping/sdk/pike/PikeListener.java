/** Stand-in for the maker's Pike SDK: told when the tunnel connects or drops. */
package com.dianping.sdk.pike;

public interface PikeListener {
    void onConnected();

    void onDisconnected();
}
