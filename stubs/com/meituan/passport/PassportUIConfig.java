/** Stand-in for the maker's passport UI switches the host sets: whether the bind-phone pages show a help menu. */
package com.meituan.passport;

public final class PassportUIConfig {
    public static volatile boolean showHelpMenu;

    private PassportUIConfig() {
    }
}
