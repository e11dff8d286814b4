/*
 * Decides whether a request URL belongs to the risk-controlled set and builds the extra data sent
 * with such requests. isRiskDomainUrl refreshes RiskConfigManager and, while holding the manager's
 * lock, checks the host and path against its white and black lists. buildCommonParams collects the
 * user ids, tokens, uuid and dpid that the caller's params lack. appendQueryParams adds platform,
 * app version, package name and a fixed version to the query. mapToString merges two maps and
 * renders them as text.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.bean.User;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.android.risk.mtretrofit.strategy.RiskConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RiskUrlUtils {

    /**
     * url 是否白名单
     */
    public static boolean isRiskDomainUrl(Context context, String url, String originalHost) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (context == null) {
            context = ReflectUtils.getSystemContext();
        }

        if (context == null) {
            return false;
        }

        // The refresh reads the configuration source on every call, so list changes apply to the
        // next check. Its result is ignored, and the current cache is used either way.
        RiskConfigManager.getInstance().refreshConfig(context);

        RiskConfigManager manager = RiskConfigManager.getInstance();

        // Locking the same manager that refreshConfig locks keeps configInfo from changing during
        // the checks below.
        synchronized (manager) {
            if (manager.configInfo == null) {
                return false;
            }

            if (TextUtils.isEmpty(url)) {
                return false;
            }

            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                RiskLogger.warn("RiskStrategyManager", "parse url error " + e.getMessage());
            }

            if (uri == null) {
                return false;
            }

            // When given, originalHost replaces the parsed host for every list check and for the
            // keyword, while the path still comes from url.
            String host = uri.getHost();
            if (TextUtils.isEmpty(originalHost)) {
                originalHost = host;
            }

            try {
                boolean is_white_host = false;

                // White-list entries match as host suffixes on a dot boundary. A missing or empty
                // list rejects every URL.
                if (manager.configInfo.white_host != null
                        && manager.configInfo.white_host.size() > 0) {
                    // Example: entry b.c accepts b.c and a.b.c but not ab.c. Entry .b.c accepts
                    // only subdomains such as a.b.c.
                    for (int i = 0; i < manager.configInfo.white_host.size(); i++) {
                        String whiteEntry = manager.configInfo.white_host.get(i);
                        if (originalHost.equals(whiteEntry) || originalHost.endsWith(whiteEntry.startsWith(".") ? whiteEntry : "." + whiteEntry)) {
                            is_white_host = true;
                            break;
                        }
                    }
                }

                if (!is_white_host) {
                    return false;
                }

                boolean is_black_host = false;

                if (manager.configInfo.black_host != null
                        && manager.configInfo.black_host.size() > 0) {
                    for (int i = 0; i < manager.configInfo.black_host.size(); i++) {
                        // Black hosts must match exactly, so listing a.b.c does not block x.a.b.c.
                        if (originalHost.equals(manager.configInfo.black_host.get(i))) {
                            is_black_host = true;
                            break;
                        }
                    }
                }

                if (is_black_host) {
                    return false;
                }

                // Black URLs are prefixes of host plus path. Entry a.b.c/api rejects
                // a.b.c/api/login and also a.b.c/apix. The query string is never part of the
                // keyword.
                String keyword = originalHost + uri.getPath();

                if (TextUtils.isEmpty(keyword)) {
                    return false;
                }

                boolean is_black_url = false;

                if (manager.configInfo.black_url != null
                        && manager.configInfo.black_url.size() > 0) {
                    for (int i = 0; i < manager.configInfo.black_url.size(); i++) {
                        if (keyword.startsWith(manager.configInfo.black_url.get(i))) {
                            is_black_url = true;
                            break;
                        }
                    }
                }

                return !is_black_url;
            } catch (Exception e) {
                RiskLogger.warn("RiskStrategyManager", "parse isRiskDomainUrl error " + e.getMessage());
            }

            return false;
        }
    }

    /**
     * Returns only the keys that params does not already hold, each with a non-empty value. The
     * uuid and dpid lookups run only when their keys are missing, so they are skipped otherwise.
     * error is the code passed on to failure reports from those lookups.
     */
    public static Map<String, String> buildCommonParams(Context context, Map<String, String> params, User user, User epUser, int error) {

        Map<String, String> commonParamsMap = new HashMap<String, String>();

        if (user != null && !TextUtils.isEmpty(user.userId)) {
            if (params == null || params.size() == 0 || !params.containsKey("csecuserid")) {
                commonParamsMap.put("csecuserid", user.userId);
            }
        }

        if (params == null || params.size() == 0 || !params.containsKey("csecuuid")) {
            String uuid = RiskInfoCollector.getUuid(context, error);
            if (!TextUtils.isEmpty(uuid)) {
                commonParamsMap.put("csecuuid", uuid);
            }
        }

        // The dpid key is considered only inside the host app, matching getDpid's own check.
        if (ReflectUtils.isDianpingApp(context)) {
            if (params == null || params.size() == 0 || !params.containsKey("csecdpid")) {
                String dpid = RiskInfoCollector.getDpid(context, error);
                if (!TextUtils.isEmpty(dpid)) {
                    commonParamsMap.put("csecdpid", dpid);
                }
            }
        }

        if (epUser != null && !TextUtils.isEmpty(epUser.userId)) {
            if (params == null || params.size() == 0 || !params.containsKey("csecepuid")) {
                commonParamsMap.put("csecepuid", epUser.userId);
            }
        }

        if (user != null && !TextUtils.isEmpty(user.token)) {
            boolean has_mt_token = false;

            // Unlike the other keys, token is matched ignoring case: params holding Token suppress
            // it, while the csec keys use exact containsKey.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry == null) {
                        continue;
                    }

                    if ("token".equalsIgnoreCase(entry.getKey())) {
                        has_mt_token = true;
                        break;
                    }
                }

                if (!has_mt_token) {
                    commonParamsMap.put("token", user.token);
                }
            } else {
                commonParamsMap.put("token", user.token);
            }
        }

        if (epUser != null && !TextUtils.isEmpty(epUser.token)) {
            if (params == null || params.size() == 0 || !params.containsKey("eptoken")) {
                commonParamsMap.put("eptoken", epUser.token);
            }
        }

        return commonParamsMap;
    }

    /**
     * Each parameter is added only if the query lacks that name, so a second call on the result
     * adds nothing.
     */
    public static String appendQueryParams(Context context, String originUrl) {
        if (context == null || TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }

        Uri originUri = Uri.parse(originUrl);
        if (originUri == null) {
            return originUrl;
        }

        Uri.Builder uriBuilder = Uri.parse(originUrl).buildUpon();
        // noBuildinQuery is true when the existing query ends with &. Because appendQueryParameter
        // would then add another & and yield &&, the first new pair is written straight after the
        // original encoded query instead. Example: a=1& becomes a=1&csecplatform=1. The flag then
        // goes false, and later pairs use appendQueryParameter.
        boolean noBuildinQuery = !TextUtils.isEmpty(originUri.getEncodedQuery()) && originUri.getEncodedQuery().endsWith("&");

        // 添加pf参数
        Set<String> queryParamsName = originUri.getQueryParameterNames();
        if (queryParamsName == null || !queryParamsName.contains("csecplatform")) {
            if (noBuildinQuery) {
                uriBuilder.encodedQuery(new StringBuilder(originUri.getEncodedQuery()).append("csecplatform").append("=").append("1").toString());
                noBuildinQuery = false;
            } else {
                uriBuilder.appendQueryParameter("csecplatform", "1");
            }
        }

        // 添加clientVersionName参数
        if (queryParamsName == null || !queryParamsName.contains("csecversionname")) {

            PackageManager pkm = context.getPackageManager();
            String versionName = "";

            try {
                // A failed version lookup leaves versionName empty, and the parameter is then
                // skipped.
                versionName = pkm.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {

            }

            if (!TextUtils.isEmpty(versionName)) {
                if (noBuildinQuery) {
                    uriBuilder.encodedQuery(new StringBuilder(originUri.getEncodedQuery()).append("csecversionname").append("=").append(versionName).toString());
                    noBuildinQuery = false;
                } else {
                    uriBuilder.appendQueryParameter("csecversionname", versionName);
                }
            }
        }

        // 添加包名参数
        if (queryParamsName == null || !queryParamsName.contains("csecpkgname")) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                if (noBuildinQuery) {
                    uriBuilder.encodedQuery(new StringBuilder(originUri.getEncodedQuery()).append("csecpkgname").append("=").append(packageName).toString());
                    noBuildinQuery = false;
                } else {
                    uriBuilder.appendQueryParameter("csecpkgname", packageName);
                }
            }
        }

        // 添加clientVersion参数
        if (queryParamsName == null || !queryParamsName.contains("csecversion")) {
            if (noBuildinQuery) {
                uriBuilder.encodedQuery(new StringBuilder(originUri.getEncodedQuery()).append("csecversion").append("=").append("1.0.0.55").toString());
            } else {
                uriBuilder.appendQueryParameter("csecversion", "1.0.0.55");
            }
        }
        return uriBuilder.build().toString();
    }

    /**
     * Copies destMap into sourceMap, so sourceMap is modified and its values are overwritten for
     * shared keys; sourceMap must be non-null. Each entry with a non-empty key becomes key:value
     * followed by a comma and newline, e.g. {a=1} gives a:1,\n. Order follows the map's iteration
     * order, and an empty map yields an empty string.
     */
    public static String mapToString(Map<String, String> sourceMap, Map<String, String> destMap) {
        if (destMap != null) {
            sourceMap.putAll(destMap);
        }

        Set<Map.Entry<String, String>> entries = sourceMap.entrySet();
        StringBuilder sb = null;
        if (entries != null) {

            sb = new StringBuilder();

            for (Map.Entry<String, String> entry : entries) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append(",\n");
                }
            }
        }

        return sb == null ? null : sb.toString();
    }
}
