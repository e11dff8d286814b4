/** Stand-in for the maker's risk-verification SDK: the results of the requests in flight, by request code. */
package com.meituan.android.yoda.data;

import java.util.concurrent.ConcurrentHashMap;

public final class CallbackStore {
    private static final ConcurrentHashMap<String, CallbackData> STORE = new ConcurrentHashMap<>();

    private CallbackStore() {
    }

    public static void put(String requestCode, CallbackData data) {
        if (requestCode != null && data != null) {
            STORE.put(requestCode, data);
        }
    }

    public static CallbackData get(String requestCode) {
        return requestCode == null ? null : STORE.get(requestCode);
    }

    public static CallbackData remove(String requestCode) {
        return requestCode == null ? null : STORE.remove(requestCode);
    }
}
