/** Stand-in for the maker's Pike SDK: makes upstream message ids from the login token and a counter. */
package com.dianping.sdk.pike.message;

import java.util.concurrent.atomic.AtomicLong;

public final class MessageIdGenerator {
    private static final MessageIdGenerator INSTANCE = new MessageIdGenerator();

    public volatile String token = "";
    private final AtomicLong counter = new AtomicLong();

    public static MessageIdGenerator getInstance() {
        return INSTANCE;
    }

    public String nextId() {
        return token + "_" + System.currentTimeMillis() + "_" + counter.incrementAndGet();
    }
}
