package com.meituan.android.common.locate.locator;

/** Stand-in for the maker's locate SDK: holds the GPS locator once it is made. */
public final class LocatorManager {
    private static final LocatorManager INSTANCE = new LocatorManager();

    public volatile Locator locator;

    private LocatorManager() {
    }

    public static LocatorManager getInstance() {
        return INSTANCE;
    }
}
