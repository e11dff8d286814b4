package com.sankuai.meituan.mquic;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the maker's MQUIC SDK: makes the daemon threads of a QUIC socket's read and write executors. */
public final class SocketThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "mquic-socket-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
