/** Stand-in for the router SDK's route config entry: one redirect from a source activity or URI pattern to a target, and the URI rewrite it applies. */
package com.sankuai.meituan.router.config;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteConfig {
    public static class Config_Activity {
        public String src;
        public String srcUri;
        public String target;
        public String targetUri;
        public String targetActivity;
    }

    public Config_Activity activity;
    public Map<String, String> params;
    public boolean isFromOnline;

    /**
     * Null unless uri matches srcUri: same scheme, host and path, where a "{name}" segment or query
     * value captures what stands there (query values may also come from extras) and other query
     * values must be equal. On a match the target with its placeholders filled is returned, or uri
     * itself when transform is false or there is no target.
     */
    public Uri transformURIIfNeed(Uri uri, Map<String, String> extras, boolean transform) {
        if (activity == null || uri == null || TextUtils.isEmpty(activity.srcUri)) {
            return null;
        }
        Uri pattern = Uri.parse(activity.srcUri);
        if (!TextUtils.equals(pattern.getScheme(), uri.getScheme()) || !TextUtils.equals(pattern.getHost(), uri.getHost())) {
            return null;
        }
        List<String> patternPath = pattern.getPathSegments();
        List<String> path = uri.getPathSegments();
        if (patternPath.size() != path.size()) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < path.size(); i++) {
            if (!capture(patternPath.get(i), path.get(i), values)) {
                return null;
            }
        }
        for (String name : pattern.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value == null && extras != null) {
                value = extras.get(name);
            }
            if (value == null || !capture(pattern.getQueryParameter(name), value, values)) {
                return null;
            }
        }
        if (!transform || TextUtils.isEmpty(activity.target)) {
            return uri;
        }
        String target = activity.target;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            target = target.replace("{" + entry.getKey() + "}", Uri.encode(entry.getValue()));
        }
        return Uri.parse(target);
    }

    private static boolean capture(String pattern, String value, Map<String, String> values) {
        if (pattern != null && pattern.startsWith("{") && pattern.endsWith("}")) {
            values.put(pattern.substring(1, pattern.length() - 1), value);
            return true;
        }
        return TextUtils.equals(pattern, value);
    }

    /**
     * For an Intent without data: the target with its "{name}" placeholders filled from extras, or
     * null when there is no target or an extra it names is missing.
     */
    public Uri transformNoOriginUri(Map<String, String> extras) {
        if (activity == null || TextUtils.isEmpty(activity.target)) {
            return null;
        }
        String target = activity.target;
        int start;
        while ((start = target.indexOf('{')) >= 0) {
            int end = target.indexOf('}', start);
            String value = end < 0 || extras == null ? null : extras.get(target.substring(start + 1, end));
            if (value == null) {
                return null;
            }
            target = target.substring(0, start) + Uri.encode(value) + target.substring(end + 1);
        }
        return Uri.parse(target);
    }

    /** The target with the query parameters of uri that it does not set itself; target alone when uri is null. */
    public static Uri mergeUri(String targetString, Uri uri, Uri target) {
        if (uri == null) {
            return target;
        }
        Uri.Builder builder = target.buildUpon();
        for (String name : uri.getQueryParameterNames()) {
            if (target.getQueryParameter(name) == null) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        return builder.build();
    }
}
