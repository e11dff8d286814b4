/** Stand-in for the maker's network SDK (NV): makes the trace id each request carries. */
package com.dianping.nvnetwork.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class TraceIdGenerator {
    private static final TraceIdGenerator INSTANCE = new TraceIdGenerator();
    private final String prefix = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final AtomicLong seq = new AtomicLong();

    private TraceIdGenerator() {
    }

    public static TraceIdGenerator getInstance() {
        return INSTANCE;
    }

    /** The process's random prefix, the time and a sequence number. */
    public String generate() {
        return prefix + Long.toHexString(System.currentTimeMillis()) + seq.incrementAndGet();
    }
}
