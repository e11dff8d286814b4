/*
 * Captures the generic type Map<String, Object> so Gson can parse a JSON object into such a map.
 */
package com.meituan.msi.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ObjectMapToken extends TypeToken<Map<String, Object>> {
}
