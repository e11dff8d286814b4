/*
 * Kotlin predicate that passes an index only when 0 <= index < limit; with limit 3, 2 passes while
 * 3 and -1 fail, and limit 0 rejects every index.
 */
package com.fenrevik.aiyum.page.photopicker;

import kotlin.jvm.functions.Function1;

/**
 * 索引范围检查
 */
public final class IndexBoundsPredicate implements Function1 {
    public final int limit;
    public IndexBoundsPredicate(int limit) { this.limit = limit; }
    @Override public Object invoke(Object p1) {
        int index = (Integer) p1;
        return index >= 0 && index < limit;
    }
}
