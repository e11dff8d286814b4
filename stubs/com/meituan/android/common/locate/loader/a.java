package com.meituan.android.common.locate.loader;

import android.util.Log;

/** Stand-in for a shrinker-merged helper of the maker's locate SDK: log lines and int text. */
public final class a {
    private a() {
    }

    /** Logs prefix + value under tag. */
    public static void d(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static String b(int i) {
        return String.valueOf(i);
    }
}
