/** Stand-in for the maker's storage SDK: the storage engine (business) types and the AB-test key each one cleans under. */
package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.Locale;

public final class EngineType {
    /** Engine type to its cleaning AB-test key; no experiment is configured in this app. */
    public static final HashMap<String, String> AB_TEST_KEYS = new HashMap<>();

    private EngineType() {
    }

    /** The canonical (upper-case, trimmed) name of an engine type. */
    public static String normalizeEngine(String engine) {
        return engine == null ? "" : engine.trim().toUpperCase(Locale.US);
    }
}
