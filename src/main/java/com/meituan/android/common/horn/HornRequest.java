/*
 * Holds a config key, a callback and request parameters, and cleans the parameter map on
 * construction.
 */
package com.meituan.android.common.horn;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class HornRequest {
    public String key;
    public HornCallback callback;
    public Map<String, Object> params;

    public HornRequest(String key, HornCallback callback, Map<String, Object> map) {
        this.key = key;
        this.callback = callback;
        // Drop entries with an empty key or a null value.
        if (!(map == null || map.size() == 0 || (!map.containsKey(null) && !map.containsValue(null)))) {
            // The copy is built only when a null key or null value is present. Otherwise the
            // caller's map is kept as is, including any empty-string keys; for example,
            // {"a":1,"":2} passes through unchanged.
            HashMap hashMap = new HashMap();
            for (String name : map.keySet()) {
                if (!(TextUtils.isEmpty(name) || map.get(name) == null)) {
                    hashMap.put(name, map.get(name));
                }
            }
            map = hashMap;
        }
        this.params = map;
    }
}
