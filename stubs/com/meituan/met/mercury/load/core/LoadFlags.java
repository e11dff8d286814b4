// Mercury loader's runtime flags: whether resource push is ready to start (set by the host's config; off by default).
package com.meituan.met.mercury.load.core;

public final class LoadFlags {
    public static volatile boolean pushReady;

    private LoadFlags() {
    }
}
