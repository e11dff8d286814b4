/*
 * Holds compile-time constants for the shell build: version strings, package name and native
 * library file names. The static final String and int fields are constant expressions, so javac
 * copies their values into callers, and a change only takes effect once the dependent code is
 * recompiled. DISABLED is a boxed Boolean, so it is not a constant expression and is read at run
 * time.
 */
package com.meituan.android.common.mtguard.shell;

public final class ShellConfig {
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "6.6.1";
    /**
     * The value follows major*1000000 + minor*10000 + patch*100: 6*1000000 + 6*10000 + 1*100 =
     * 6060100, which matches VERSION_NAME.
     */
    public static final int VERSION_CODE = 6060100;
    public static final String CORE_VERSION = "1.1.4";
    public static final String LOG_VERSION = "1.1.6";
    public static final String GUARD_VERSION = "1.1.1";
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String PACKAGE_NAME_LEGACY = "com.meituan.android.common.mtguard.shell";
    public static final String PACKAGE_NAME = "com.meituan.android.common.mtguard.shell";

    public static final String[] SO_LIBRARY_NAMES = {
            "libmtguard_1.so",
            "libmtguard_2.so",
            "libmtguard_3.so",
            "libmtguard_log.so"
    };

    public static final String EMPTY_STRING = "";

    public static final Boolean DISABLED = false;
}
