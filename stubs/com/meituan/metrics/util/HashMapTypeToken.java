/** Stand-in for the metrics SDK's Gson type of a plain string-keyed map. */
package com.meituan.metrics.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class HashMapTypeToken extends TypeToken<HashMap<String, Object>> {
    public HashMapTypeToken() {
    }
}
