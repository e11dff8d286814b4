/*
 * Extracts the inner "data" object from a JSON string, but only for the "api" type with non-empty
 * data; for example {"data":{"a":1}} yields {"a":1}, other types yield null, and malformed or
 * non-object input throws.
 */
package com.meituan.msi.container.nested.utils;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class NestedDataParser {
    public static JsonObject parseData(String exbusinessType,String data) {
      if (!TextUtils.isEmpty(data)
          && !TextUtils.isEmpty(exbusinessType)
          && TextUtils.equals("api",exbusinessType)) {
            JsonObject dataJson = new JsonParser().parse(data).getAsJsonObject();
            return dataJson.get("data").getAsJsonObject();
        }
        return null;
    }
}
