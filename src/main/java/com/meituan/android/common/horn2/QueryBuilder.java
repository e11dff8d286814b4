/*
 * Builds the URL query of common request parameters once per instance and caches it in query;
 * later calls return the cached string. Building blocks in HornRuntime.getHornInstance until
 * initialization is released, and the resolved package name and token are stored in HornUtil
 * statics for reuse. The source and flag variants append their extra text to this cached base.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.horn.HornConfigProvider;
import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.sankuai.common.utils.ProcessUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class QueryBuilder {

    public String query;

    /**
     * 合成请求公共参数，结果缓存在内存中
     */
    @NonNull
    public final String buildQuery() {
        //内存缓存
        if (query != null) {
            // The cached string is reused as is, so an id that becomes available after the first
            // build is not added for this instance.
            return query;
        }
        Map<String, Object> params = new HashMap<>();
        // Blocks until the init latch is released; requireNonNull throws if the provider is still
        // null after that.
        HornConfigProvider hornConfig = Objects.requireNonNull(HornRuntime.getHornInstance());
        //sdk版本
        params.put("sdkVersion", "0.4.0.38-mt");
        //手机型号
        params.put("deviceType", Build.MODEL);
        //手机系统版本
        params.put("osVersion", Build.VERSION.RELEASE);
        Context context = HornRuntime.appContext;
        //应用版本
        params.put("appVersion", HornUtil.getAppVersion(context));
        //包名
        if (TextUtils.isEmpty(HornUtil.packageName)) {
            String packageName = "";
            if (context != null) {
                try {
                    packageName = context.getPackageName();
                } catch (Throwable ignored) {
                    packageName = "";
                }
            }
            HornUtil.packageName = packageName;
        }
        params.put("packageName", HornUtil.packageName);
        //秘钥
        if (TextUtils.isEmpty(HornUtil.token)) {
            String token = "";
            if (context != null) {
                try {
                    // Reads the horn_token meta-data entry; a missing metaData bundle throws,
                    // which is reported and leaves the token empty.
                    token = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                            .getString("horn_token");
                } catch (Throwable e) {
                    HornUtil.logger.reportError(e);
                    token = "";
                }
            }
            HornUtil.token = token;
        }
        // A null token from getString also ends up as an empty value here.
        params.put("token", !TextUtils.isEmpty(HornUtil.token) ? HornUtil.token : "");
        //是否64位
        params.put("is64", ProcessUtils.is64Bit());
        params.put("version", "v1");
        // Without a cached id, a UUID fetch is started with a callback that ignores its result and
        // this query is built without id.
        String idCache = hornConfig.getUuid() != null ? hornConfig.getUuid().getCachedUuid(context) : null;
        if (!TextUtils.isEmpty(idCache)) {
            params.put("id", idCache);
        } else if (hornConfig.getUuid() != null) {
            hornConfig.getUuid().fetchUuid(context, new EmptyUuidCallback());
        }
        boolean first = true;
        StringBuilder res = new StringBuilder();
        // HashMap order is unspecified, so the parameter order is not fixed; each key and value is
        // URL-encoded and pairs are joined by '&', e.g. is64=true&version=v1.
        for (String s : params.keySet()) {
            if (!first) {
                res.append("&");
            } else {
                first = false;
            }
            res.append(URLEncoder.encode(s));
            res.append('=');
            res.append(URLEncoder.encode(String.valueOf(params.get(s))));
        }
        query = res.toString();
        LogNode log = new LogNode(3);
        log.type = "inner_logic";
        log.addParam("constQuery", query);
        HornMonitor.log(log.toString());
        return query;
    }

    public final String buildQueryWithSource(@NonNull String source) {
        // Process name and source are URL-encoded and appended after the cached base.
        return buildQuery() + "&processName=" + URLEncoder.encode(ProcessUtils.getCurrentProcessName()) + "&source=" + URLEncoder.encode(source);
    }

    @NonNull
    public final String buildQueryWithFlag(@Nullable String extra, boolean midasJson) {
        // extra and the boolean's text are appended with no separator, e.g. extra "&x=1" with true
        // gives base + "&x=1true"; a null extra becomes "null".
        return buildQuery() + extra + midasJson;
    }

}
