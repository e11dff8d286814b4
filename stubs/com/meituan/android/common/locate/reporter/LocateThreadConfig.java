package com.meituan.android.common.locate.reporter;

/** Stand-in for the maker's locate SDK thread config (its values come from the maker's config service, unreachable here): the defaults. */
public final class LocateThreadConfig {
    /** Whether locators take updates on their own handler thread rather than the SDK's worker. */
    public boolean useHandlerThread = true;

    public static final class Holder {
        public static final LocateThreadConfig INSTANCE = new LocateThreadConfig();
    }
}
