/** Stand-in for the maker's Pike SDK: the debug panel's server override ("host:port", from the pike.custom.server system property). */
package com.dianping.sdk.pike;

public final class PikeDebugConfig {
    public static volatile boolean useCustomServer = System.getProperty("pike.custom.server") != null;

    private PikeDebugConfig() {
    }

    public static String getCustomServer() {
        return System.getProperty("pike.custom.server", "");
    }
}
