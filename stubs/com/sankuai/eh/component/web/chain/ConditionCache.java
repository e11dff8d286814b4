/** Stand-in for the maker's web container (EH): the page conditions cached by key while a page is being opened. */
package com.sankuai.eh.component.web.chain;

import java.util.concurrent.ConcurrentHashMap;

public final class ConditionCache {
    public static final ConcurrentHashMap<String, Object> conditions = new ConcurrentHashMap<>();

    private ConditionCache() {
    }

    /** Drops the cached condition of this key, unless it was replaced since it was read. */
    public static void release(String key, Object condition) {
        if (key != null && condition != null) {
            conditions.remove(key, condition);
        }
    }
}
