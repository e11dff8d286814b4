/**
 * Stand-in for the maker's Pike long-connection SDK (its global set-up, under its shrunk name):
 * keeps the environment the host hands in and runs the tasks that waited for it.
 */
package com.dianping.sdk.pike;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class q {
    /** Tasks queued before set-up; run once set-up is done. */
    public static final ArrayList<Runnable> a = new ArrayList<>();
    public static volatile m env;

    private q() {
    }

    /** The host's provider of the union id that identifies the device to Pike. */
    public interface a {
        String unionid();
    }

    public static void d(m environment) {
        ArrayList<Runnable> pending;
        synchronized (a) {
            env = environment;
            pending = new ArrayList<>(a);
            a.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
    }

    /** Runs the task now when set up, else once set up. */
    public static void runWhenReady(Runnable task) {
        synchronized (a) {
            if (env == null) {
                a.add(task);
                return;
            }
        }
        task.run();
    }

    /** Global tunnel state listeners by bizId (one each). */
    public static final ConcurrentHashMap<String, PikeListener> tunnelListeners = new ConcurrentHashMap<>();

    /** Whether the global tunnel of a bizId is connected; there is no Pike server, so never. */
    public static boolean isTunnelReady(String bizId) {
        return false;
    }
}
