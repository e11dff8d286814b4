/** Stand-in for Logan's old-cache walker after a cleanup: records the sizes that are left, the total in slot 1. */
package com.dianping.networklog;

import java.util.Map;

public final class CacheCleaner extends CacheSizeCollector {
    public CacheCleaner(String rootPath, Map<String, Object> sizes, long[] totals) {
        super(rootPath, sizes, totals);
    }

    @Override
    public int slot() {
        return 1;
    }
}
