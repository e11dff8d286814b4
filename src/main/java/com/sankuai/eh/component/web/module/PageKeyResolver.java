/*
 * Builds a monitor key for a page by passing the type, the config's top-level key and its data.key
 * to ConfigFlags.joinKey, using "unknown" for either key when it is missing.
 */
package com.sankuai.eh.component.web.module;

import com.google.gson.JsonElement;
import com.sankuai.eh.component.service.utils.ConfigFlags;
import com.sankuai.eh.component.service.utils.JsonUtils;

public final class PageKeyResolver {

    public static String buildKey(final String type, final JsonElement pageConfig) {
        final String scopeKey = JsonUtils.getStringValue(JsonUtils.getMember(pageConfig, "key"), "unknown");
        final String pageKey = JsonUtils.getStringValue(JsonUtils.getByPath(pageConfig, "data", "key"), "unknown");
        return ConfigFlags.joinKey(type, scopeKey, pageKey);
    }

}
