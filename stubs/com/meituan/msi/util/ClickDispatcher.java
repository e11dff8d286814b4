/** Stand-in for the maker's JS bridge close helper: closes the given responses or streams, ignoring failures. */
package com.meituan.msi.util;

public final class ClickDispatcher {
    private ClickDispatcher() {
    }

    public static void dispatch(AutoCloseable first, AutoCloseable second) {
        for (AutoCloseable c : new AutoCloseable[]{first, second}) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
