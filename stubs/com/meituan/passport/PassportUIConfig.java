/** Stand-in for the maker's passport UI switches the host sets: whether the bind-phone pages show a help menu. */
package com.meituan.passport;

public final class PassportUIConfig {
    public static volatile boolean showHelpMenu;
    /** The login page title and the optional UI switches the host's launch task sets, under their shrunk names; nothing here reads them yet. */
    public static volatile String m;
    public static volatile boolean n, o, p, q, r, s;

    /** The UI config builder the launch task creates (under its shrunk name). */
    public static final class a {
    }

    private PassportUIConfig() {
    }
}
