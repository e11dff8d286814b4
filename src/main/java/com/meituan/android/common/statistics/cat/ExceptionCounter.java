/*
 * Seeds reportException's per-type counts at 0; only these keys are capped, because any other type
 * returns null and skips counting.
 */
package com.meituan.android.common.statistics.cat;

import java.util.concurrent.ConcurrentHashMap;

public final class ExceptionCounter extends ConcurrentHashMap<String, Integer> {
    public ExceptionCounter() {
        put("db_query", 0);
        put("db_insert", 0);
        put("db_delete", 0);
        put("db_rebuild", 0);
        put("db_upgrade", 0);
        put("db_downgrade", 0);
        put("cip_set", 0);
    }
}
