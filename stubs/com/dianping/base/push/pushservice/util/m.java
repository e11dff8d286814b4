/** Stand-in for the maker's push SDK (its worker, under its shrunk name): one background thread for push tasks. */
package com.dianping.base.push.pushservice.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class m {
    public static final ExecutorService a = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "push-worker");
        thread.setDaemon(true);
        return thread;
    });

    private m() {
    }
}
