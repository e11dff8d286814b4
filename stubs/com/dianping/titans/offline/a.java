/**
 * Stand-in for a shrinker-made helper class left in this package: fills a statistics params map
 * with an index and a keyword under the keys the caller names.
 */
package com.dianping.titans.offline;

import java.util.Map;

public final class a {
    private a() {}

    @SuppressWarnings("unchecked")
    public static void b(int index, Map params, String indexKey, String keywordKey, String keyword) {
        params.put(indexKey, index);
        params.put(keywordKey, keyword);
    }
}
