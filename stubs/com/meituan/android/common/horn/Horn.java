/**
 * Stand-in for the maker's Horn remote-config SDK facade. There is no config server: each key's
 * content is kept in SharedPreferences ("horn_configs"), register hands a callback the stored
 * content (success=false, as for content not fresh from the server) on a background thread, and
 * accessCache reads it.
 */
package com.meituan.android.common.horn;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Horn {
    private static final String PREFS = "horn_configs";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "horn-stub");
        t.setDaemon(true);
        return t;
    });
    private static volatile Context appContext;
    private static volatile HornConfigProvider configProvider;

    private Horn() {
    }

    public static void init(Context context) {
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static void init(Context context, HornConfigProvider provider) {
        init(context);
        configProvider = provider;
    }

    public static void debug(Context context, boolean enable) {
        init(context);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean("__debug", enable).apply();
        }
    }

    public static void debug(Context context, String key, boolean enable) {
        init(context);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean("__debug_" + key, enable).apply();
        }
    }

    public static void register(String key, HornCallback callback) {
        register(key, callback, null);
    }

    public static void register(final String key, final HornCallback callback, Map<String, ?> params) {
        if (key == null || callback == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            String content = accessCache(key);
            callback.onChanged(false, content);
        });
    }

    /** The stored content of key, or "" when there is none. */
    public static String accessCache(String key) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    /** Hands the stored content of key to the callback on the Horn thread. */
    public static void accessCache(final String key, final HornCallback callback) {
        if (key == null || callback == null) {
            return;
        }
        EXECUTOR.execute(() -> callback.onChanged(true, accessCache(key)));
    }

    private static SharedPreferences prefs() {
        Context context = appContext;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
