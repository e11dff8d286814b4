package com.sankuai.meituan.retrofit2.ext;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the maker's retrofit: Brotli decoding switch, host list and failure budget. */
public final class BrotliConfig {
    public static volatile boolean enabled = false;
    public static volatile Set<String> hosts;
    public static volatile int maxFailures = 3;
    public static final AtomicInteger failureCount = new AtomicInteger();

    private BrotliConfig() {
    }
}
