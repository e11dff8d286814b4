/**
 * Stand-in for the maker's multiprocess SDK helper (under its shrunk name): small string and map
 * builders its callers share.
 */
package com.android.meituan.multiprocess;

import java.util.HashMap;

public final class a {
    private a() {
    }

    /** Appends s[start, end) and then suffix to sb, and returns sb's text. */
    public static String b(String s, int start, int end, StringBuilder sb, String suffix) {
        sb.append(s.substring(start, end));
        sb.append(suffix);
        return sb.toString();
    }

    /** A new mutable map of the given key, value, key, value ... pairs, in order. */
    @SuppressWarnings("unchecked")
    public static <K, V> HashMap<K, V> c(Object... keysAndValues) {
        HashMap<K, V> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }
}
