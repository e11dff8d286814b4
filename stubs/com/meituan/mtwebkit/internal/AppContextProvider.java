/** Stand-in for the maker's WebView engine: the app's context and whether this process runs 64-bit. */
package com.meituan.mtwebkit.internal;

import android.content.Context;

public final class AppContextProvider {
    private static volatile Context context;

    private AppContextProvider() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        Context ctx = context;
        return ctx != null ? ctx : com.meituan.android.singleton.c_2.a;
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }
}
