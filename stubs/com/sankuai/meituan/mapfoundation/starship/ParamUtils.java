/** Stand-in for the maker's map foundation: the header and query maps a starship channel sends (null map gives an empty one; null keys and values are dropped). */
package com.sankuai.meituan.mapfoundation.starship;

import java.util.HashMap;
import java.util.Map;

public final class ParamUtils {
    private ParamUtils() {
    }

    public static Map<String, Object> normalize(Map<String, Object> map) {
        Map<String, Object> normalized = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    normalized.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return normalized;
    }
}
