/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): runs a request on a worker thread. */
package com.cmic.sso.sdk.e;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class m {
    private m() {}

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void a(Runnable task) {
        EXECUTOR.execute(task);
    }
}
