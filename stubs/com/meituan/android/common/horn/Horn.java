/**
 * Stand-in for the maker's Horn remote-config SDK facade: every call goes to horn2's HornServiceImpl
 * (the config client in the sources), which stores each key's config, fetches it over the
 * horn2 retrofit service and hands registered callbacks the fetched or cached content.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import com.meituan.android.common.horn2.HornServiceImpl;

import java.util.Map;

public final class Horn {
    private static final HornApi IMPL = new HornServiceImpl();

    private Horn() {
    }

    public static void init(Context context) {
        if (context != null) {
            IMPL.attachContext(context);
        }
    }

    public static void init(Context context, HornConfigProvider provider) {
        IMPL.initialize(context, provider);
    }

    public static void debug(Context context, boolean enable) {
        IMPL.enableDebug(context, enable);
    }

    public static void debug(Context context, String key, boolean enable) {
        IMPL.setSwitch(context, key, enable);
    }

    public static void register(String key, HornCallback callback) {
        IMPL.fetchCallback(key, callback);
    }

    public static void register(String key, HornCallback callback, Map<String, ?> params) {
        IMPL.fetchWith(key, callback, (Map<String, Object>) params);
    }

    /** The stored content of key, or "" when there is none. */
    public static String accessCache(String key) {
        return IMPL.accessCache(key);
    }

    /** Hands the stored content of key to the callback. */
    public static void accessCache(String key, HornCallback callback) {
        IMPL.fetchCache(key, callback);
    }
}
