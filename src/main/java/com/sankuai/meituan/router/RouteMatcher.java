/*
 * Resolves intents against installed activities and picks the route configuration that matches an
 * intent. resolveActivityName asks the PackageManager first with MATCH_DEFAULT_ONLY, then with no
 * flags, treating a RuntimeException as no match. findMatchingConfig walks the configs in list
 * order and returns the first one that matches. A config matches when its activity src equals the
 * given name, or when its srcUri passes the path prefilter, the query-value check and
 * transformURIIfNeed against the intent's data URI and extras.
 */
package com.sankuai.meituan.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigUtils;

import java.util.HashMap;
import java.util.List;

public final class RouteMatcher {

    public static String resolveActivityName(Context context, Intent intent) {
        ResolveInfo resolveInfo;
        try {
            // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT; the second
            // query with flags 0 drops that limit.
            resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            resolveInfo = null;
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        try {
            resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        } catch (RuntimeException e) {
            resolveInfo = null;
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * Returns null when configs is null or nothing matches; intent must be non-null whenever a
     * config reaches the srcUri branch.
     */
    public static RouteConfig findMatchingConfig(List<RouteConfig> configs, String src, Intent intent) {
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                RouteConfig config = configs.get(i);
                if (config == null || config.activity == null) {
                    continue;
                }
                // When both the config's src and the caller's src are set, only exact equality
                // counts, and the srcUri rules are never tried for that config.
                if (!TextUtils.isEmpty(config.activity.src) && !TextUtils.isEmpty(src)) {
                    if (config.activity.src.equals(src)) {
                        return config;
                    }
                } else if (!TextUtils.isEmpty(config.activity.srcUri)) {
                    Uri uri = intent.getData();
                    // srcUri configs need a data URI to compare, so an intent without one skips
                    // them.
                    if (uri == null) {
                        continue;
                    }
                    String srcUri = config.activity.srcUri;
                    if (RouteConfigUtils.isEnabled()) {
                        List<String> pathSegments = uri.getPathSegments();
                        if (pathSegments != null && !pathSegments.isEmpty()) {
                            String pathSegment = pathSegments.get(0);
                            if (!srcUri.contains(pathSegment) && !srcUri.contains("{")) {
                                continue;
                            }
                        }
                    }

                    boolean isMatch = true;
                    HashMap<String, String> extrasMap = new HashMap<String, String>();
                    BaseBundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            // Extras are flattened with String.valueOf, so an int 5 becomes "5"
                            // and a null value becomes "null".
                            extrasMap.put(key, String.valueOf(extras.get(key)));
                        }
                    }
                    // 尽可能对配置文件的srcUri的进行校验
                    if (RouteConfigUtils.isEnabled() && !srcUri.contains("{") && srcUri.contains("?")) {
                        // Each non-empty query value in a literal srcUri must appear in the intent
                        // URI or match the same-named extra. For srcUri "...?type=hot" and a URI
                        // lacking "hot", an extra type="HOT" still matches through
                        // equalsIgnoreCase.
                        try {
                            Uri pageUri = Uri.parse(srcUri);
                            for (String query : pageUri.getQueryParameterNames()) {
                                String value = pageUri.getQueryParameter(query);
                                if (TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                if (uri.toString().contains(value)) {
                                    continue;
                                }
                                // Uri.encode turns "a b" into "a%20b"; upper-casing both sides
                                // lets "%2f" match "%2F".
                                if (uri.toString().toUpperCase().contains(Uri.encode(value).toUpperCase())) {
                                    continue;
                                }
                                if (!value.equalsIgnoreCase(extrasMap.get(query))
                                        && !Uri.encode(value).equalsIgnoreCase(extrasMap.get(query))) {
                                    isMatch = false;
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                    // A parse failure in the check above leaves isMatch true, so the config still
                    // goes on to transformURIIfNeed.
                    if (!isMatch) {
                        continue;
                    }

                    // transformURIIfNeed is the last test; a non-null result means this config is
                    // the match.
                    if (config.transformURIIfNeed(uri, extrasMap, false) != null) {
                        return config;
                    }
                }
            }
        }
        return null;
    }
}
