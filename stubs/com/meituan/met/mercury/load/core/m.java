/**
 * Stand-in for the maker's dynamic resource loader (its entry, under its shrunk name): keeps the
 * host config and one loader a business.
 */
package com.meituan.met.mercury.load.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class m {
    static volatile Context context;
    static volatile s config;
    private static final Map<String, h> LOADERS = new ConcurrentHashMap<>();

    private m() {
    }

    public static void c(Context ctx, s hostConfig) {
        context = ctx == null ? null : ctx.getApplicationContext();
        config = hostConfig;
        InitGate.open();
    }

    public static h b(String business) {
        return LOADERS.computeIfAbsent(business, h::new);
    }
}
