// Mercury loader's switches: whether push is enabled when it starts (set by the host's config; off by default).
package com.meituan.met.mercury.load.core;

public final class Switches {
    public static volatile boolean pushInit;

    private Switches() {
    }
}
