/*
 * Gson type token that ConfigStore uses to restore its map of DependencyInfo by name.
 */
package com.sankuai.eh.component.service.database;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class DependencyMapToken extends TypeToken<HashMap<String, ConfigStore.DependencyInfo>> {
    public DependencyMapToken() {
    }
}
