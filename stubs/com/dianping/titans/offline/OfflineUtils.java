/** Stand-in for the maker's web container helper that puts a result code and its message into a report map. */
package com.dianping.titans.offline;

import java.util.Map;

public final class OfflineUtils {
    private OfflineUtils() {
    }

    @SuppressWarnings("unchecked")
    public static void putEntries(int code, Map map, String codeKey, String messageKey, String message) {
        map.put(codeKey, code);
        map.put(messageKey, message);
    }
}
