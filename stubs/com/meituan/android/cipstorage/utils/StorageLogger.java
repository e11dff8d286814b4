/** Stand-in for the maker's storage SDK log: the message parts joined, to android.util.Log. */
package com.meituan.android.cipstorage.utils;

import android.util.Log;

public final class StorageLogger {
    private static final StorageLogger INSTANCE = new StorageLogger();

    public static StorageLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) sb.append(p).append(' ');
        Log.d(tag, sb.toString().trim());
    }
}
