/*
 * Supplies the generic type List<Long> for Gson deserialization.
 */
package com.meituan.metrics.traffic;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LongListTypeToken extends TypeToken<List<Long>> {
    public LongListTypeToken() {
    }
}
