/*
 * Holds the network SDK's mutable settings in one shared instance, reached through
 * ConfigHolder.INSTANCE because the constructor is private. applyConfig parses a JSON string from
 * a config callback and writes it into the public fields. Keys missing from the JSON keep the
 * current value, except the force-sign blacklist and the LFP path rules, which are rebuilt on
 * every call. After applying, logConfig writes a summary. isRiskMapiEnabled combines the local
 * risk switch with the risk manager's remote switch. The fields are read directly by the plugins,
 * callbacks and scheduler, and nothing here locks them.
 */
package com.dianping.dataservice.mapi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.networklog.Logan;
import com.meituan.android.risk.mapi.bean.RiskConfigInfo;
import com.meituan.android.risk.mapi.strategy.RiskConfigManager;
import com.meituan.android.risk.mtretrofit.utils.ReflectUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MApi 配置
 */
public final class MApiConfig {

    /**
     * Used by resolveAppId when logging and by isRiskMapiEnabled. A null value is tolerated: the
     * log shows an empty package name and the risk check looks for another context.
     */
    public Context context;
    /**
     * Volatile, so a write made on one thread is visible to reads on other threads without
     * locking.
     */
    public volatile boolean initialized = false;
    /**
     * Written by PopConfigCallback from the "pop" key. It starts true, and applyConfig never
     * touches it.
     */
    public boolean popEnabled = true;
    /**
     * Returned by NetEnvPlugin.getNetEnv on every call. applyConfig does not change it.
     */
    public int netEnv = 1;

    // 强制签名开关
    public boolean forceSign = false;

    // 强制签名黑名单
    public HashSet forceSignBlackList = new HashSet<>();

    // 请求包装开关
    public boolean wrapSafeRequest = false;

    // 是否自动添加LFP头
    public boolean addAdditionalLfpHeader = false;

    // LFP精简模式
    public int lfpShrinkMode = 1;

    // LFP精简最大长度
    public int lfpShrinkMaxLength = 6000;

    // LFP精简array
    public int lfpShrinkMaxArraySize = 10;

    // LFP接口规则
    public HashMap<String, String[]> lfpPathRules = new HashMap<>();

    // LFP接口规则 - for log
    public String lfpRules = "";

    // 是否启动风险模块
    public boolean enableRiskComponent = true;

    // 是否启动自定义调度器
    public boolean enableCustomScheduler = false;

    // mapi 是不是最后一个拦截器
    public boolean enableMapiLastInterceptor = false;

    // 调度日志开关
    public boolean traceEnabled = false;

    public boolean enableRequestLog = false;

    public boolean enableSchedulerLog = false;

    /**
     * Holder idiom: the JVM creates INSTANCE when ConfigHolder is first initialized, and class
     * initialization is thread-safe, so every caller gets the same object.
     */
    public static final class ConfigHolder {

        public static final MApiConfig INSTANCE = new MApiConfig();

        private ConfigHolder() {

        }
    }

    private MApiConfig() {

    }

    /**
     * 解析 path 规则
     */
    public static HashMap<String, String[]> parsePathRules(final JSONArray pathJsonArray) {
        // Builds a map from path to query names. For example,
        // [{"path":"/a","location_queries":["lat","lng"]},{"path":"/b"}] gives
        // {"/a":["lat","lng"],"/b":[]}. The result is never null; a null or empty array gives an
        // empty map.
        HashMap<String, String[]> pathRules;
        try {
            pathRules = new HashMap<>();
            if (pathJsonArray != null && pathJsonArray.length() > 0) {
                for (int i = 0; i < pathJsonArray.length(); i++) {
                    JSONObject pathJsonObject = pathJsonArray.optJSONObject(i);
                    // Elements that are not objects, and objects with no or an empty "path", are
                    // skipped without failing the rest of the array.
                    if (pathJsonObject == null) {
                        continue;
                    }
                    String path = pathJsonObject.optString("path");
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    JSONArray jsonArray = pathJsonObject.optJSONArray("location_queries");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        // A path with no queries is still recorded, with an empty array. If the
                        // same path appears twice, the later entry replaces the earlier one.
                        pathRules.put(path, new String[]{});
                    } else {
                        String[] queries = new String[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            queries[j] = jsonArray.optString(j);
                        }
                        pathRules.put(path, queries);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure discards entries already parsed, so callers get either the full map or
            // an empty one.
            pathRules = new HashMap<>();
        }

        return pathRules;
    }

    /**
     * 解析 AppId
     */
    public static int resolveAppId(final Context context) {
        int appId;
        // A null context yields an empty package name, which matches neither package branch and
        // falls through to the provider.
        String packageName = context == null ? "" : context.getPackageName();
        if (packageName != null && packageName.startsWith("com.dianping.v1")) {
            appId = 1;
        } else if ("com.sankuai.meituan".equals(packageName)) {
            appId = 10;
        } else {
            appId = MApiServiceConfig.getProvider().appid();
            // Provider values 0 and 10 both become -1, so only the second package branch can
            // report 10.
            if (appId == 0 || appId == 10) {
                appId = -1;
            }
        }

        return appId;
    }

    /**
     * 风控组件是否启用
     */
    public final boolean isRiskMapiEnabled() {
        // With the local switch off, this returns false without consulting the risk manager.
        if (enableRiskComponent) {
            Context c = context;
            RiskConfigManager manager = RiskConfigManager.getInstance();
            // Defaults to enabled: if no context can be found, or the risk config or its switch is
            // missing, the method returns true.
            boolean result = true;
            // When the field is null, a context from ReflectUtils is used. The risk config is
            // refreshed on every call.
            if (c != null || (c = ReflectUtils.getSystemContext()) != null) {
                manager.updateRiskConfig(c);
                RiskConfigInfo config = manager.riskConfig;
                if (config != null) {
                    RiskConfigInfo.RiskSwitch riskSwitch = config.available;
                    if (riskSwitch != null) {
                        result = riskSwitch.mapi;
                    }
                }
            }

            return result;
        }

        return false;
    }

    /**
     * 输出当前配置
     */
    public final void logConfig(final String type) {
        // Entries are joined with a trailing comma in HashSet iteration order; for example,
        // {"/a","/b"} may print "/a,/b,". A null or empty set prints "[]".
        StringBuilder blackListBuilder = new StringBuilder();
        Set<String> forceSignBlackList = this.forceSignBlackList;
        if (forceSignBlackList != null && forceSignBlackList.size() > 0) {
            for (String str : forceSignBlackList) {
                blackListBuilder.append(str).append(",");
            }
        } else {
            blackListBuilder.append("[]");
        }
        String config = new StringBuilder()
                .append("[")
                .append(resolveAppId(context))
                .append("/")
                .append(context == null ? "" : context.getPackageName())
                .append("]")
                .append("[")
                .append(type)
                .append("]")
                .append(" MAPI CONFIGS:\n")
                .append("ForceSign: ")
                .append(forceSign)
                .append("\n")
                .append(" - ForceSignBlackList: ")
                .append(blackListBuilder.toString())
                .append("\n")
                .append(" - Wrap safe request: ")
                .append(wrapSafeRequest)
                .append("\n")
                .append("LFP: ")
                .append(addAdditionalLfpHeader)
                .append("\n")
                .append(" - LFP RULES: ")
                .append(lfpRules)
                .append("\n")
                .append(" - LFP SHRINK MODE: ")
                .append(lfpShrinkMode)
                .append("\n")
                .append(" - LFP MAX SHRINK LENGTH: ")
                .append(lfpShrinkMaxLength)
                .append("\n")
                .append(" - LFP MAX SHRINK ARRAY: ")
                .append(lfpShrinkMaxArraySize)
                .append("\n")
                .append("ENABLE RISK COMPONENT: ")
                .append(enableRiskComponent)
                .append("\n")
                .append("ENABLE CUSTOM SCHEDULER: ")
                .append(enableCustomScheduler)
                .toString();
        Logan.w(config, 3, new String[]{"MAPI-SDK"});
    }

    /**
     * Each optX call falls back to the current field, so keys left out keep earlier settings. For
     * example, {"enable_force_sign":true} sets forceSign, empties the blacklist and LFP path
     * rules, sets lfpRules to "", and leaves the rest alone. Empty input returns before logging;
     * invalid JSON is caught, so no field changes and nothing is logged.
     */
    public final void applyConfig(final String config, final String type) {
        try {
            if (TextUtils.isEmpty(config)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(config);

            forceSign = jsonObject.optBoolean("enable_force_sign", forceSign);

            // The new set is filled first and assigned afterwards, so readers never see a
            // half-built blacklist. Any failure while reading it leaves the blacklist empty.
            HashSet blackLists = new HashSet();
            try {
                JSONArray blackListsJsonArray = jsonObject.optJSONArray("disable_force_sign_path_set");
                if (blackListsJsonArray != null && blackListsJsonArray.length() > 0) {
                    for (int i = 0; i < blackListsJsonArray.length(); i++) {
                        blackLists.add(blackListsJsonArray.getString(i));
                    }
                }
            } catch (Throwable throwable) {
                blackLists = new HashSet();
            }
            forceSignBlackList = blackLists;

            // 是否包装安全请求
            wrapSafeRequest = jsonObject.optBoolean("wrap_safe_request", wrapSafeRequest);

            // 是否添加LFP头
            addAdditionalLfpHeader = jsonObject.optBoolean("enable_add_additional_lfp_header", addAdditionalLfpHeader);

            // LFP精简模式
            lfpShrinkMode = jsonObject.optInt("lfp_shrink_mode", lfpShrinkMode);

            // LFP精简大小
            lfpShrinkMaxLength = jsonObject.optInt("lfp_shrink_max_length", lfpShrinkMaxLength);

            // LFP精简数组大小
            lfpShrinkMaxArraySize = jsonObject.optInt("lfp_shrink_max_array_size", lfpShrinkMaxArraySize);

            // LFP接口规则
            try {
                JSONArray lfpPathRulesJsonArray = jsonObject.optJSONArray("append_lfp_path_rule");

                // parsePathRules catches its own errors, so a malformed rule array gives an empty
                // map. lfpRules keeps the raw array text only for logging.
                lfpPathRules = parsePathRules(lfpPathRulesJsonArray);
                lfpRules = lfpPathRulesJsonArray == null ? "" : lfpPathRulesJsonArray.toString();
            } catch (Throwable throwable) {
                lfpPathRules = new HashMap<>();
            }

            // 是否启动风险组件
            enableRiskComponent = jsonObject.optBoolean("enable_risk_component", enableRiskComponent);

            // 是否启动自定义调度器
            enableCustomScheduler = jsonObject.optBoolean("enable_custom_scheduler", enableCustomScheduler);

            // mapi 是不是最后一个拦截器
            enableMapiLastInterceptor = jsonObject.optBoolean("enable_mapi_last_interceptor", enableMapiLastInterceptor);

            // Logged last, so the summary shows the values just applied. The type tag, such as
            // "realtime", identifies the source.
            logConfig(type);
        } catch (Throwable throwable) {
            // do nothing
        }
    }
}
