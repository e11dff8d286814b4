package com.meituan.snare;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for the maker's crash SDK page watchdog: a check is scheduled one second after each
 * page sample (version names the newest one); a check that runs notes its time and counts, so a
 * crash report can tell how long ago the pages were last seen alive.
 */
public final class PagesWatchDog {
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public volatile long version;
    public volatile boolean checking;
    public volatile long lastCheckTime;
    public volatile int checkCount;

    public static final class InstanceHolder {
        public static final PagesWatchDog INSTANCE = new PagesWatchDog();

        private InstanceHolder() {
        }
    }

    public static void runCheck(PagesWatchDog watchDog) {
        watchDog.lastCheckTime = SystemClock.elapsedRealtime();
        watchDog.checkCount++;
    }
}
