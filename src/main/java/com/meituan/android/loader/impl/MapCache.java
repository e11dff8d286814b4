/*
 * Keeps two process-wide concurrent maps from library name to an integer, one for versions and one
 * for flags. getIntValue reads either map and returns zero on a miss.
 */
package com.meituan.android.loader.impl;

import java.util.concurrent.ConcurrentHashMap;

public final class MapCache {
    public static ConcurrentHashMap<String, Integer> versionMap = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Integer> flagMap = new ConcurrentHashMap<>();

    /**
     * 按类型读取缓存的整数值，未命中时返回0
     * @param type  1 ,versionMap  2,flagMap
     */
    public static int getIntValue(final String dynName, int type) {
        Integer value = null;
        // Any type other than 1 or 2 leaves value null, so for example type 3 yields 0.
        if (type == 1) {
            value = versionMap.get(dynName);
        } else if (type == 2) {
            value = flagMap.get(dynName);
        }
        // A null dynName fails earlier, because ConcurrentHashMap.get throws NullPointerException
        // on a null key.
        return value == null ? 0 : value;
    }
}
