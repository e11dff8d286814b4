package com.meituan.android.common.locate.reporter;

import android.content.Context;

import java.util.Set;

/** Stand-in for the maker's locate SDK fusion config (its values come from the maker's config service, unreachable here): the defaults. */
public final class LocateConfig4 {
    private static final LocateConfig4 INSTANCE = new LocateConfig4();

    /** How long located points are kept, in ms. */
    public long pointCacheDuration = 60_000L;
    /** How long pressure samples are kept, in ms. */
    public long pressureFeatureDuration = 60_000L;
    /** Whether sessions that an API caller also opened are reported. */
    public boolean reportApiSessions = false;

    private LocateConfig4() {
    }

    public static LocateConfig4 getInstance(Context context) {
        return INSTANCE;
    }

    /** Whether the sessions both the user and an API caller hold are reported. */
    public boolean matchesSessions(Set<String> commonSessions) {
        return reportApiSessions && commonSessions != null && !commonSessions.isEmpty();
    }
}
