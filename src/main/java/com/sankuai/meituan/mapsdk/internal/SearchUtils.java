/*
 * Helpers for search errors: one turns an endpoint URL into a short API name, and the other writes
 * a formatted error line to the log center.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;

public final class SearchUtils {

    public static String getApiPath(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        // For example, the path /v1/search/text gives search/text.
        return path.replace("/v1/", "");
    }

    public static void logError(String api, Object request, MTMapException e) {
        // Nothing is logged when the API name is empty or the request is null; the request is
        // serialized to JSON with Gson.
        if (!TextUtils.isEmpty(api) && request != null) {
            LogCenter.log(String.format("Search Error. api: %s, code: %s, reason: %s, params: %s",
                    api, e.getCode(), e.getReason(), new Gson().toJson(request)));
        }
    }

    private SearchUtils() {}
}
