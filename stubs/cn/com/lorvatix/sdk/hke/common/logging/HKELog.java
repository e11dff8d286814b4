/** Stand-in for the maker's hardware-key (HKE) SDK: its logger, writing to android.util.Log (level 2 = VERBOSE and up). */
package cn.com.lorvatix.sdk.hke.common.logging;

import android.util.Log;

public final class HKELog {
    public static final Logger logger = new Logger();

    private HKELog() {
    }

    public static void error(Class<?> source, String message) {
        Log.e("HKE-" + source.getSimpleName(), String.valueOf(message));
    }

    public static final class Logger {
        /** Lowest android.util.Log level written. */
        public volatile int level = Log.INFO;

        public boolean isLoggable(int priority) {
            return priority >= level;
        }

        public void log(int priority, String tag, String message, Throwable error) {
            if (isLoggable(priority)) {
                Log.println(priority, "HKE-" + tag, message + (error == null ? "" : "\n" + Log.getStackTraceString(error)));
            }
        }
    }
}
