/*
 * Carries the generic type Map<Long, Long> so that Gson can deserialize into it.
 */
package com.meituan.metrics.traffic.trace;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class LongMapTypeToken extends TypeToken<Map<Long, Long>> {
    public LongMapTypeToken() {
    }
}
