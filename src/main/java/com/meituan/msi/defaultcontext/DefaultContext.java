package com.meituan.msi.defaultcontext;

import com.meituan.msi.context.MsiContextStore;

import java.util.concurrent.ConcurrentHashMap;

public final class DefaultContext implements MsiContextStore {
    /**
     * Concurrent map so entries can be shared across threads.
     */
    public final ConcurrentHashMap cache = new ConcurrentHashMap();

    /**
     * Joins the two key parts with nothing between them.
     */
    public static String combine(String key, String otherkey) {
        return key + otherkey;
    }
}
