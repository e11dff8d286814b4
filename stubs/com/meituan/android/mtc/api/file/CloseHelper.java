/** Stand-in for the maker's canvas close helper: closes what it is given, ignoring failures. */
package com.meituan.android.mtc.api.file;

public final class CloseHelper {
    private CloseHelper() {
    }

    public static void close(AutoCloseable... closeables) {
        for (AutoCloseable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
