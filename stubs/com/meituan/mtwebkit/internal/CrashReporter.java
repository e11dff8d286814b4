/** Stand-in for the maker's WebView engine: reports an engine crash to the engine log. */
package com.meituan.mtwebkit.internal;

public final class CrashReporter {
    private CrashReporter() {
    }

    public static void report(Throwable throwable) {
        Logger.log("CrashReporter", "engine crash", throwable);
    }
}
