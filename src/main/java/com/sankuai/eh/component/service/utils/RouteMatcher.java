/*
 * Picks the configured route for a URL. findMatchingRoute first chooses the scope entry whose
 * scope string is the longest one contained in the URL; when hostMap is enabled, rules in
 * ConfigStore.INSTANCE.config can also rewrite a scope to another host. It then sorts that scope's
 * routes into fragment, exact, wildcard and prefix buckets and passes the highest-priority
 * nonempty bucket to pickBestRoute; the prefix bucket just yields its first route. pickBestRoute
 * ranks routes by how many of their query parameters match the referrer's query, using match and
 * sumScores, and gates each pick on ConfigFlags.matchesAb. The other static helpers split URIs
 * through getUriPart, and no state is kept between calls.
 */
package com.sankuai.eh.component.service.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import com.sankuai.eh.component.service.database.ConfigStore;
import com.sankuai.eh.component.service.database.DatabaseFlags;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RouteMatcher {
    /**
     * 选取最佳路由，需要按照query匹配度由高到低进行选择
     */
    public static JsonElement pickBestRoute(String pathPrefix, List routeList, String referrerUrl) {
        // Best score so far. sumScores counts -1 entries as zero, so any route with at least one
        // matched query parameter beats this starting value.
        int[] topRouteMatchStatus = new int[]{-1, -1};
        JsonElement topRoute = null;
        for (Object o : routeList) {
            JsonElement matchedRoute = (JsonElement) o;
            Map<String, JsonElement> routeMap = (Map<String, JsonElement>) JsonUtils.toMap(matchedRoute);
            JsonElement condition = routeMap.get("condition");
            JsonArray ab = JsonUtils.toJsonArray(JsonUtils.getMember(condition, "ab"));
            String path = JsonUtils.getStringValue(routeMap.get("path"), "");
            String url = pathPrefix + path;
            // [完全相等的query个数, 通配匹配的query个数]，-1表示未匹配
            int[] checkResult = new int[2];
            // Both strings need text; otherwise checkResult stays {0,0} and the route is treated
            // like one without a query.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(referrerUrl)) {
                String query = getUriPart(Uri.parse(url), "query");
                String refQuery = getUriPart(Uri.parse(referrerUrl), "query");
                //url有query时才比较
                if (!TextUtils.isEmpty(query)) {
                    // A route with a query starts at {-1,-1}, so a referrer without a query leaves
                    // it at sum 0 and it can never be chosen, unlike a query-less route.
                    Arrays.fill(checkResult, -1);

                    //refer有query时才比较
                    if (!TextUtils.isEmpty(refQuery)) {
                        String[] urlParamStrings = query.split("&");
                        String[] refParamStrings = refQuery.split("&");

                        // 逐个检查路由的query在refurl中的匹配情况
                        for (String s : urlParamStrings) {
                            // 如果冲突，直接break
                            if (match(refParamStrings, s) == 1) {
                                // Counts go -1, 1, 2, and so on, because the first hit replaces
                                // the -1 marker. Example: route query a=1&b=* against referrer
                                // a=1&b=2 gives {1,1}.
                                checkResult[0] = (checkResult[0] == -1) ? 1 : checkResult[0] + 1;
                            } else if (match(refParamStrings, s) == 0) {
                                checkResult[1] = (checkResult[1] == -1) ? 1 : checkResult[1] + 1;
                            } else {
                                // 默认不满足，退出循环
                                Arrays.fill(checkResult, -1);
                                // One route parameter that the referrer lacks disqualifies the
                                // whole route, even after earlier hits.
                                break;
                            }
                        }
                    }
                }
            }

            // {0,0} only arises when the route has no query or a URL is empty. Such a route is a
            // fallback taken only while nothing is chosen, and a later route with a positive score
            // still replaces it.
            if (checkResult[0] == 0 && checkResult[1] == 0) {
                //路由无query时，仅在尚未选中路由时选用
                if (topRoute == null && ConfigFlags.matchesAb(ab)) {
                    topRoute = matchedRoute;
                }
                continue;
            }
            //匹配总数更多的优先；总数相同时完全相等的个数更多的优先
            if (sumScores(topRouteMatchStatus) < sumScores(checkResult)) {
                // A higher total wins only if ConfigFlags.matchesAb accepts the route's
                // condition.ab; otherwise the previous pick and its score remain.
                if (ConfigFlags.matchesAb(ab)) {
                    System.arraycopy(checkResult, 0, topRouteMatchStatus, 0, 2);
                    topRoute = matchedRoute;
                }
            } else if (sumScores(topRouteMatchStatus) == sumScores(checkResult)) {
                // On equal totals, more exact matches wins. For example, {-1,2} and {1,1} both sum
                // to 2, and {1,1} wins because 1 > -1. Full ties keep the earlier route.
                if (topRouteMatchStatus[0] < checkResult[0] && ConfigFlags.matchesAb(ab)) {
                    System.arraycopy(checkResult, 0, topRouteMatchStatus, 0, 2);
                    topRoute = matchedRoute;
                }
            }
        }
        // Null when the list is empty or no route passes both the query check and the ab check.
        return topRoute;
    }

    /**
     * 拿到不含query和fragment部分的scheme+authority+path
     */
    public static String getBaseUrl(String uriStr) {
        // Rebuilding from scheme, authority and path with Uri.Builder drops the query and the
        // fragment.
        if (TextUtils.isEmpty(uriStr)) {
            return "";
        }
        Uri u = Uri.parse(uriStr);
        String scheme = getUriPart(u, "scheme");
        String authority = getUriPart(u, "authority");
        String path = getUriPart(u, "path");
        return new Uri.Builder().scheme(scheme).authority(authority).path(path).toString();
    }

    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String fragment = getUriPart(uri, "fragment");
        // Re-appends '#' plus the fragment, so only the query is removed.
        return getBaseUrl(url) + (TextUtils.isEmpty(fragment) ? "" : ("#" + fragment));
    }

    /**
     * 1.从scope中选出url包含的最长的一个（开启时也按hostMap映射后的host匹配）
     * 2.在该scope的路由中按 fragment+path匹配、path完全相等、通配符匹配、前缀通配匹配 的优先级选出命中的路由
     */
    public static JsonElement findMatchingRoute(String url, JsonArray routes) {
        // Chosen scope entry, null when no scope occurs in url. score holds that scope's length
        // for the longest-match rule.
        JsonElement jsonElement = null;
        //取scope的最大匹配
        int score = 0;
        for (JsonElement jsonElem : routes) {
            String scope = JsonUtils.getStringValue(JsonUtils.getMember(jsonElem, "scope"), "");
            // Plain substring test, not a prefix test. The longest contained scope wins, and ties
            // keep the first entry.
            if (url.contains(scope)) {
                //匹配到更大的scope，更新
                if (scope.length() > score) {
                    score = scope.length();
                    jsonElement = jsonElem;
                }
            }
            if (ConfigFlags.isHostMapEnabled()) {
                // Gives the bare scope string a scheme so Uri can parse out its host, which is
                // then compared with each hostMap entry's target.
                String authority = Uri.parse("https://" + scope).getAuthority();
                boolean enabled = DatabaseFlags.enabled;
                JsonArray hostList = new JsonArray();
                hostList.addAll(new JsonArray());
                // Entries come from hostMap.list in the shared config. The first entry whose
                // target equals the scope's host supplies the source rules.
                JsonArray otherList = JsonUtils.toJsonArray(JsonUtils.getByPath(ConfigStore.INSTANCE.config, "hostMap", "list"));
                hostList.addAll(otherList);

                JsonElement config = null;
                for (JsonElement entry : hostList) {
                    String hostTarget = JsonUtils.getStringValue(JsonUtils.getMember(entry, "target"), "");
                    if (hostTarget.equals(authority)) {
                        config = JsonUtils.getMember(entry, "source");
                        break;
                    }
                }
                if (config != null) {
                    // 判断equals是否命中
                    JsonArray equals = JsonUtils.toJsonArray(JsonUtils.getMember(config, "equals"));
                    for (JsonElement equalItem : equals) {
                        String es = JsonUtils.getStringValue(equalItem, "");
                        // Example: scope hostA/shop with source equals [hostB] gives newScope
                        // hostB/shop. It counts only when the url's own authority is exactly hostB
                        // and the url contains that string.
                        String newScope = scope.replace(authority, es);
                        if (es.equals(Uri.parse(url).getAuthority()) && url.contains(newScope)) {
                            if (scope.length() > score) {
                                score = scope.length();
                                // The entry is deep-copied before its scope is overwritten, so the
                                // routes array passed in keeps its original scope. The score still
                                // uses the original scope's length.
                                jsonElement = jsonElem.deepCopy();
                                jsonElement.getAsJsonObject().add("scope", new JsonPrimitive(newScope));
                            }
                        }
                    }
                    // 判断regex是否满足
                    String regex = JsonUtils.getStringValue(JsonUtils.getMember(config, "regex"), null);
                    if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(Uri.parse(url).getAuthority())) {
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(Uri.parse(url).getAuthority());
                        if (matcher.find()) {
                            // The regex's first match in the url authority replaces the host in
                            // the scope and the scope's path is kept, e.g. a match hostC with
                            // scope hostA/shop yields hostC/shop.
                            String newScope = matcher.group(0) + scope.replace(authority, "");
                            if (url.contains(newScope)) {
                                if (scope.length() > score) {
                                    score = scope.length();
                                    jsonElement = jsonElem.deepCopy();
                                    jsonElement.getAsJsonObject().add("scope", new JsonPrimitive(newScope));
                                }
                            }
                        }
                    }
                }
            }
        }

        //路由
        String scope = JsonUtils.getStringValue(JsonUtils.getMember(jsonElement, "scope"), "");
        // Scope strings carry no scheme, so the url's scheme is prefixed to build comparable route
        // URLs. parseUri turns a null url into an empty Uri.
        String ulseScope = getUriPart(parseUri(url), "scheme") + "://" + scope;
        JsonArray routesArray = JsonUtils.toJsonArray(JsonUtils.getMember(jsonElement, "routes"));
        int matchType;
        List<JsonElement> topRouteList = new ArrayList<>();
        List<JsonElement> sRouteList = new ArrayList<>();
        List<JsonElement> sStarRouteList = new ArrayList<>();
        List<JsonElement> sRouteListStar = new ArrayList<>();
        for (int i = 0; i < routesArray.size(); i++) {
            JsonElement o = routesArray.get(i);
            Map<String, JsonElement> routeMap = (Map<String, JsonElement>) JsonUtils.toMap(o);
            String path = JsonUtils.getStringValue(routeMap.get("path"), "");
            String routeUrl = ulseScope + path;
            matchType = 0;

            String s1 = getBaseUrl(routeUrl);
            String s2 = getBaseUrl(url);
            if ("/".equals(path) && !s2.endsWith("/")) {
                s2 += "/";
            }
            if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
                String routeUrlBaseUrlFragmentPath = getFragmentPath(routeUrl);
                String fragmentPath = getFragmentPath(url);
                // A route with a fragment can only reach type 3. Its fragment path before '?' and
                // its URI path must both equal the url's; otherwise it stays 0 and the other rules
                // are not tried.
                if (routeUrlBaseUrlFragmentPath != null) {
                    if (routeUrlBaseUrlFragmentPath.equals(fragmentPath) && TextUtils.equals(getPath(routeUrl), getPath(url))) {
                        matchType = 3;
                    }
                } else if (s1.contains("/**/*") && s2.startsWith(s1.replace("/**/*", ""))) {
                    // 路由path里包含/**/* , 去掉后为url的前缀
                    matchType = 4;
                } else if (s1.contains("*")) {
                    // 通配符匹配，*不跨越/
                    if (!TextUtils.isEmpty(s1) && Uri.parse(s1).isHierarchical() && !TextUtils.isEmpty(s2) && Uri.parse(s2).isHierarchical()) {
                        char[] c1 = s1.toCharArray();
                        char[] c2 = s2.toCharArray();
                        int ip = 0;
                        int istar = 0;
                        while (ip < c1.length && istar < c2.length) {
                            if (c1[ip] == c2[istar]) {
                                ++ip;
                                ++istar;
                            } else if (c1[ip] == '*') {
                                //如果*占位不为/，s2向后推进
                                if (c2[istar] != '/') {
                                    istar++;
                                    if (istar == c2.length) {
                                        //s2已走完，*占位结束
                                        ip++;
                                    }
                                } else {
                                    // * 占位遇到/，则 * 到此为止
                                    ++ip;
                                    if (ip == c1.length) {
                                        //如果路由已经结束了，s2继续向后推进
                                        ++istar;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        // Both strings must be fully consumed for a wildcard hit.
                        matchType = istar == c2.length && ip == c1.length ? 2 : 0;
                    }
                } else {
                    // Without a wildcard, the base URLs must be equal; query and fragment are
                    // ignored.
                    matchType = s1.equals(s2) ? 1 : 0;
                }
            }

            switch (matchType) {
                case 4:
                    sRouteListStar.add(o);
                    break;
                case 3:
                    topRouteList.add(o);
                    break;
                case 2:
                    sStarRouteList.add(o);
                    break;
                case 1:
                    sRouteList.add(o);
                    break;
                default:
                    break;
            }
        }

        // 按命中类型的优先级选择路由
        JsonElement matchedRoute;
        // Priority is 3, 1, 2, then 4. Query scoring only chooses within the first nonempty
        // bucket.
        if (topRouteList.size() > 0) {
            matchedRoute = pickBestRoute(ulseScope, topRouteList, url);
        } else if (sRouteList.size() > 0) {
            matchedRoute = pickBestRoute(ulseScope, sRouteList, url);
        } else if (sStarRouteList.size() > 0) {
            matchedRoute = pickBestRoute(ulseScope, sStarRouteList, url);
        } else if (sRouteListStar.size() > 0) {
            matchedRoute = sRouteListStar.get(0);
        } else {
            matchedRoute = null;
        }
        if (matchedRoute == null) {
            return null;
        }
        String pattern = ulseScope
                + JsonUtils.getStringField(matchedRoute, "path");

        JsonUtils.JsonBuilder jsonBuilder = new JsonUtils.JsonBuilder();
        // ab, scope and key come from the chosen scope entry, which may be the hostMap-rewritten
        // copy. data is the matched route object itself.
        jsonBuilder.json.add("ab", JsonUtils.getMember(jsonElement, "ab"));
        jsonBuilder.json.add("scope", JsonUtils.getMember(jsonElement, "scope"));
        jsonBuilder.json.add("key", JsonUtils.getMember(jsonElement, "key"));
        jsonBuilder.json.add("pattern", new JsonPrimitive(pattern));
        jsonBuilder.json.add("data", matchedRoute);
        return jsonBuilder.json;
    }

    /**
     * Returns the fragment up to its first '?', e.g. /mbike/map for the example fragment. Null
     * when the url or its fragment is empty.
     */
    public static String getFragmentPath(String url) {
        // #/mbike/map?cwv=web
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String fragment = getUriPart(uri, "fragment");
        if (!TextUtils.isEmpty(fragment)) {
            int i = fragment.indexOf("?");
            return (i != -1) ? fragment.substring(0, i) : fragment;
        } else {
            return null;
        }
    }

    /**
     * Null instead of an empty path, so TextUtils.equals treats two path-less URLs as equal.
     */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = getUriPart(uri, "path");
        if (!TextUtils.isEmpty(path)) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * Looks in the URL nested in the url query parameter first, then falls back to the outer URL's
     * own parameter. Any Throwable, such as from getQueryParameter on a non-hierarchical URI,
     * yields null.
     */
    public static String getUrlParam(String url, String field) {

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(field)) {
            try {
                Uri uri = Uri.parse(url);

                String urlParam = uri.getQueryParameter("url") != null ? uri.getQueryParameter("url") : "";
                try {
                    // The value is decoded once more after getQueryParameter's own decoding; if
                    // decoding fails, the value is kept as read.
                    urlParam = URLDecoder.decode(urlParam);
                } catch (Exception ignored) {
                }
                // 0: 尝试优先从url参数中获取field
                String energyKey = Uri.parse(urlParam).getQueryParameter(field);
                // An empty value in the inner URL counts as absent, so the outer parameter is
                // used.
                if (!TextUtils.isEmpty(energyKey)) {
                    return energyKey;
                } else {
                    // 1: 尝试从当前url获取field
                    return uri.getQueryParameter(field);
                }
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * 判断路由的一个query参数在refurl的参数中的匹配情况
     * @param queryArray refurl的参数，如 s=${sid}
     * @param constant 路由的参数，如 s=*
     * @return 1表示完全相等，0表示通配匹配，-1表示不匹配
     */
    public static int match(String[] queryArray, String constant) {
        // The first referrer entry that hits any rule decides the result, so the order of
        // queryArray matters.
        for (String query : queryArray) {
            if (query.equals(constant)) {
                return 1;
            }
            if (constant.contains("*")) {
                // Matches key=* when the referrer entry starts with key=. An entry without '='
                // makes the left side just "*".
                if (constant.equals(query.substring(0, query.indexOf("=") + 1) + "*")) {
                    return 0;
                }
                // 配置为 key=前缀*，参数名和去掉*的值都包含时命中
                String[] params = constant.split("=");
                // These are substring checks, not prefix checks: route s=ab* hits any entry that
                // contains both s and ab. A constant that does not split into exactly two parts on
                // '=' skips this rule.
                if (params != null && params.length == 2 && query.contains(params[0]) && query.contains(params[1].replace("*", ""))) {
                    return 0;
                }
            }
        }

        return -1;
    }

    public static Uri parseUri(String uri) {
        // Null becomes an empty Uri, so callers never pass null on to Uri getters.
        if (uri == null)
            return Uri.parse("");
        else return Uri.parse(uri);
    }

    /**
     * Uri getters return null for an absent component, so the result can be null. An empty string
     * comes only from a null Uri, an unknown part name or a thrown exception.
     */
    public static String getUriPart(Uri uri, String part) {
        if (uri == null) {
            return "";
        }
        try {
            String stringValue;
            switch (part) {
                case "authority":
                    stringValue = uri.getAuthority();
                    break;
                case "path":
                    stringValue = uri.getPath();
                    break;
                case "fragment":
                    stringValue = uri.getFragment();
                    break;
                case "query":
                    stringValue = uri.getQuery();
                    break;
                case "host":
                    stringValue = uri.getHost();
                    break;
                case "scheme":
                    stringValue = uri.getScheme();
                    break;
                default:
                    stringValue = "";
                    break;
            }
            return stringValue;
        } catch (Throwable ignored) {
        }

        return "";
    }

    /**
     * Skips the -1 no-match marker, so {-1,-1} sums to 0 and {2,-1} sums to 2.
     */
    public static int sumScores(int[] scores) {
        int sum = 0;
        for (int score : scores) {
            if (score != -1) {
                sum += score;
            }
        }
        return sum;
    }
}
