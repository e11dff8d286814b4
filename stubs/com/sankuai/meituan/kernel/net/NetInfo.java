/** Stand-in for the maker's network kernel switches that the host hands the factory: whether the network lab is on. */
package com.sankuai.meituan.kernel.net;

public class NetInfo {
    private final boolean labEnabled;

    public NetInfo(boolean labEnabled) {
        this.labEnabled = labEnabled;
    }

    public boolean isLabEnabled() {
        return labEnabled;
    }
}
