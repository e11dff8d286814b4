/*
 * Gson type token that ConfigStore uses to restore its cached HashMap of JsonElement values.
 */
package com.sankuai.eh.component.service.database;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class CacheMapToken extends TypeToken<HashMap<String, JsonElement>> {
    public CacheMapToken() {
    }
}
