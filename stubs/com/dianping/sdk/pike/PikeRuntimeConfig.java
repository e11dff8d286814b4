/** Stand-in for the maker's Pike long-connection SDK: its runtime switches (no remote config reaches them, so they keep their defaults). */
package com.dianping.sdk.pike;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PikeRuntimeConfig {
    /** When on, an alias the session already holds is confirmed without a server bind. */
    public static volatile boolean aliasCacheEnabled = false;
    /** Aliases that always go to the server bind. */
    public static final Set<String> aliasCacheExcludes = new CopyOnWriteArraySet<>();

    private PikeRuntimeConfig() {
    }
}
