package com.meituan.android.common.locate.provider;

/** Stand-in for the maker's locate SDK provider config: the collector only makes sure it is loaded. */
public final class LocateConfig {
    private static final LocateConfig INSTANCE = new LocateConfig();

    private LocateConfig() {
    }

    public static LocateConfig getInstance() {
        return INSTANCE;
    }
}
