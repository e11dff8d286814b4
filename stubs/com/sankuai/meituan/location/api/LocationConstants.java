/** Stand-in for the maker's location SDK: its constants (the app channel the uuid and user id belong to). */
package com.sankuai.meituan.location.api;

public final class LocationConstants {
    private LocationConstants() {
    }

    public enum CHANNEL {
        MEITUAN, DIANPING
    }
}
