package com.meituan.android.common.locate.provider;

/** Stand-in for the maker's locate SDK host config: the locate request only checks that it is there. */
public final class HostConfig {
    private static final HostConfig INSTANCE = new HostConfig();

    private HostConfig() {
    }

    public static HostConfig getInstance() {
        return INSTANCE;
    }
}
