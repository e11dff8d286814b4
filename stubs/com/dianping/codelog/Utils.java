/** Stand-in for the maker's codelog SDK: the queue of lines logged before set-up and the task that flushes it. */
package com.dianping.codelog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Utils {
    private Utils() {
    }

    public static final class e_2 {
        public static final ConcurrentLinkedQueue<String> a_4 = new ConcurrentLinkedQueue<>();
        public static final Executor c = Executors.newSingleThreadExecutor();

        private e_2() {
        }
    }

    /** Drains the pending lines into the appenders. */
    public static final class f {
        public void flush() {
            String line;
            while ((line = e_2.a_4.poll()) != null) {
                b_2.write(line);
            }
        }
    }

    public static final class g implements Runnable {
        private final f pending;

        public g(f pending) {
            this.pending = pending;
        }

        @Override
        public void run() {
            pending.flush();
        }
    }
}
