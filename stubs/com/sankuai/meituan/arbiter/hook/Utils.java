/** Stand-in for the arbiter hook SDK's utils: in debug mode, logs how long a named step took (begin/end on the same thread). */
package com.sankuai.meituan.arbiter.hook;

import java.util.HashMap;
import java.util.Map;

public final class Utils {
    private static final ThreadLocal<Map<String, Long>> BEGINS = new ThreadLocal<>();

    private Utils() {
    }

    public static void debugExecTimeBegin(String name) {
        if (!ArbiterHook.isDebug()) {
            return;
        }
        Map<String, Long> begins = BEGINS.get();
        if (begins == null) {
            begins = new HashMap<>();
            BEGINS.set(begins);
        }
        begins.put(name, System.nanoTime());
    }

    public static void debugExecTimeEnd(String name) {
        Map<String, Long> begins = BEGINS.get();
        Long begin = begins == null ? null : begins.remove(name);
        if (begin != null) {
            DebugLogUtil.d(name + " took " + (System.nanoTime() - begin) / 1000 + "us");
        }
    }
}
