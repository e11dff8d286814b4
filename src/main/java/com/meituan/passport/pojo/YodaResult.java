/*
 * Wraps a response as a status, an optional error and a loose data map that is read through
 * getValue.
 */
package com.meituan.passport.pojo;

import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class YodaResult implements Serializable {

    public Map<String, Object> data;
    public YodaError error;
    public int status;

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the value. Returns null
     * when data is null or the key is absent.
     */
    public <T> T getValue(String key) {
        return data != null ? (T) data.get(key) : null;
    }
}
