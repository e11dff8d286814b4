/** Stand-in for the maker's JS bridge build config: this build is a release build. */
package com.meituan.msi;

public final class AppConfig {
    public static final boolean DEBUG = false;

    private AppConfig() {
    }
}
