// Mercury loader's runtime flags: whether resource push is ready to start and whether the resource cache is trimmed by last use (set by the host's config; off by default).
package com.meituan.met.mercury.load.core;

public final class LoadFlags {
    public static volatile boolean pushReady;
    public static volatile boolean lruEnabled;

    private LoadFlags() {
    }
}
