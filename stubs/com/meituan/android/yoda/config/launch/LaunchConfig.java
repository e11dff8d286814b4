/** Stand-in for the maker's risk-verification SDK: the settings the host app launched verification with. */
package com.meituan.android.yoda.config.launch;

public final class LaunchConfig {
    private static final LaunchConfig INSTANCE = new LaunchConfig();

    /** The host app's own id for the verification server; none here. */
    public String appId = "";

    private LaunchConfig() {
    }

    public static LaunchConfig getInstance() {
        return INSTANCE;
    }
}
