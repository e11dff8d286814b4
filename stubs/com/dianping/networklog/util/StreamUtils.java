/** Stand-in for Logan's stream helper: closes a stream, ignoring null and failures. */
package com.dianping.networklog.util;

import java.io.Closeable;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
