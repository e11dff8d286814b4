// Mercury loader's init gate: opened once the loader is initialised (m.c); load and push tasks wait on it.
package com.meituan.met.mercury.load.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InitGate {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final CountDownLatch initLatch = new CountDownLatch(1);

    private InitGate() {
    }

    static void open() {
        if (running.compareAndSet(false, true)) {
            initLatch.countDown();
        }
    }
}
