/*
 * Process-wide concurrent map, created lazily when Holder is first loaded, using the holder-class
 * idiom.
 */
package com.meituan.android.common.babel;

import java.util.concurrent.ConcurrentHashMap;

public final class Cache {
    public ConcurrentHashMap map;

    private Cache() {
        map = new ConcurrentHashMap<>();
    }

    public static final class Holder {
        public static Cache instance = new Cache();

        private Holder() {
        }
    }

}
