/** Stand-in for the maker's common utils (shrinker name of its stream helper): b closes a stream or channel, ignoring null and failures. */
package com.sankuai.common.utils;

import java.io.Closeable;

public final class g {
    private g() {
    }

    public static void b(Closeable closeable) {
        StreamUtils.closeQuietly(closeable);
    }
}
