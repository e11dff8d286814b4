/** Stand-in for the router SDK's config settings: whether the stricter URI matching of route configs is on. */
package com.sankuai.meituan.router.config;

public final class RouteConfigUtils {
    /** Set from the router's remote settings; on by default. */
    public static volatile boolean enabled = true;

    private RouteConfigUtils() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
