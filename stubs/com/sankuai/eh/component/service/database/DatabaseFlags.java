/**
 * Stand-in for the maker's web container (EH): the page configs of the loaded container config
 * (the route that matches a URL), its versions, and the resources the dynamic loader stored
 * (read from files/ddd/ehc/KEY).
 */
package com.sankuai.eh.component.service.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.android.singleton.c_2;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.KeyUtils;
import com.sankuai.eh.component.service.utils.RouteMatcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class DatabaseFlags {
    /** Whether the container config is used at all. */
    public static volatile boolean enabled = true;
    /** Whether a config has been loaded. */
    public static volatile boolean ready;
    public static volatile boolean debugEnabled;
    /** Where read looks for resources: 0 the dynamic loader's files. */
    public static volatile int mode;

    private DatabaseFlags() {
    }

    public static JsonElement findConfig(String url) {
        JsonElement config = ConfigStore.INSTANCE.config;
        JsonArray routes = JsonUtils.toJsonArray(JsonUtils.getMember(config, "routes"));
        if (url == null || routes == null) {
            return null;
        }
        return RouteMatcher.findMatchingRoute(url, routes);
    }

    public static JsonElement getConfig(String url) {
        return findConfig(url);
    }

    public static String dataVersion() {
        return JsonUtils.getStringValue(JsonUtils.getMember(ConfigStore.INSTANCE.config, "version"), "");
    }

    public static String dddVersion() {
        return JsonUtils.getStringValue(JsonUtils.getMember(ConfigStore.INSTANCE.config, "dddVersion"), "");
    }

    public static String getUserAgentSuffix() {
        return "";
    }

    /** The stored resource's text; an IOException when it is not stored. */
    public static String read(int readMode, String name) throws IOException {
        if (c_2.a == null) {
            throw new IOException("no app context");
        }
        File file = new File(new File(new File(c_2.a.getFilesDir(), "ddd"), "ehc"), KeyUtils.toKey(name));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
