/*
 * Holds the risk configuration as both its raw JSON and a parsed RiskConfigInfo, in one lazily
 * created singleton. refreshConfig pulls the current string from MTGuard under the instance lock
 * and calls updateConfig only when that string differs from the stored copy. Callers that also
 * lock on the instance, as the URL checks do, therefore see the two fields change together.
 */
package com.meituan.android.risk.mtretrofit.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mtretrofit.bean.RiskConfigInfo;

public final class RiskConfigManager {
    public static RiskConfigManager instance;
    public static Object obj = new Object();

    /**
     * 配置json
     */
    public String configJson;

    /**
     * 配置缓存类
     */
    public RiskConfigInfo configInfo;

    /**
     * 私有化构造函数
     */
    private RiskConfigManager() {
        configJson = null;
        configInfo = null;
    }

    /**
     * 获取配置管理类
     */
    public static RiskConfigManager getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new RiskConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 更新配置
     *
     * @param json json
     * @return json是否合法
     */
    public boolean updateConfig(String json) {
        // An empty string clears both fields and counts as valid, so a removed config empties the
        // cache.
        if (TextUtils.isEmpty(json)) {
            configInfo = null;
            configJson = "";
            return true;
        } else {
            try {
                // If parsing throws, both fields keep their previous values and false is returned.
                configInfo = new Gson().fromJson(json, RiskConfigInfo.class);
            } catch (Exception e) {
                return false;
            }

            this.configJson = json;

            return true;
        }
    }

    /**
     * 刷新json配置
     *
     * @param context context
     * @return 刷新配置是否成功
     */
    public boolean refreshConfig(Context context) {
        synchronized (this) {
            // Cases: both strings empty returns false. Only the old one set clears the cache
            // through updateConfig and returns true. A new string that differs from the old one,
            // ignoring case, is parsed. Identical strings return false without reparsing. So true
            // means the cache changed and parsed.
            String riskConfigJson = MTGuard.getRiskConfig();

            if (TextUtils.isEmpty(riskConfigJson)) {
                if (TextUtils.isEmpty(this.configJson)) {
                    //旧的json是空的，新的json也是空的
                    return false;
                } else {
                    //旧的json非空，新的json是空的，更新配置，清掉配置
                    return updateConfig(riskConfigJson);
                }
            } else {
                if (TextUtils.isEmpty(this.configJson)) {
                    //旧的json是空的，更新新的配置
                    return updateConfig(riskConfigJson);
                } else if (!this.configJson.equalsIgnoreCase(riskConfigJson)) {
                    //2个都非空，更新配置
                    return updateConfig(riskConfigJson);
                } else {
                    //2个相同，不刷新
                    return false;
                }
            }
        }
    }
}
