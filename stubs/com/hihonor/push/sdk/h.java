/** Stand-in for the Honor push SDK (a device push service, not served): its task executor. */
package com.hihonor.push.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class h {
    private h() {}

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void b(Runnable task) {
        EXECUTOR.execute(task);
    }
}
