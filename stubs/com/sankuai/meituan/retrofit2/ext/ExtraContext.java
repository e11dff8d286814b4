package com.sankuai.meituan.retrofit2.ext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's retrofit: extras of the call running on this thread (null when switched off). */
public final class ExtraContext {
    private static final ThreadLocal<ExtraContext> CURRENT = new ThreadLocal<ExtraContext>() {
        @Override
        protected ExtraContext initialValue() {
            return new ExtraContext();
        }
    };

    private final Map<String, Object> extras = new ConcurrentHashMap<>();

    public static ExtraContext getInstance() {
        return ExtSwitch.enabled ? CURRENT.get() : null;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
