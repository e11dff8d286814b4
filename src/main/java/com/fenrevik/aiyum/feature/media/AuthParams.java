package com.fenrevik.aiyum.feature.media;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 构造 client-id / token 参数 map。
 */
public final class AuthParams {

    /**
     * 构造不可变的 auth param map，顺序：clientId 在前、token 在后。
     * key 或 value 为 null 时抛异常，重复 key 抛 {@link IllegalArgumentException}。
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map build(Object clientId, Object token) {
        Map.Entry[] pairs = new Map.Entry[]{
                new AbstractMap.SimpleEntry("client-id", clientId),
                new AbstractMap.SimpleEntry("token", token)
        };
        // put returns the previous value, which is non-null only for a repeated key, since null
        // values are rejected before each put.
        Map result = new HashMap(pairs.length);
        for (Map.Entry pair : pairs) {
            Object key = pair.getKey();
            Objects.requireNonNull(key);
            Object value = pair.getValue();
            Objects.requireNonNull(value);
            if (result.put(key, value) != null) {
                throw new IllegalArgumentException("duplicate key: " + key);
            }
        }
        // The returned view is read-only, so callers get UnsupportedOperationException if they
        // modify it.
        return Collections.unmodifiableMap(result);
    }
}
