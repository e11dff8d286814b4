/*
 * Lazily created, app-wide single instance whose untyped map callers read and write directly.
 */
package com.meituan.passport;

import java.util.HashMap;

public final class RequestCache {
    public static RequestCache instance;
    public HashMap cache = new HashMap<>();

    private RequestCache() {
    }

    public static RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }
}
