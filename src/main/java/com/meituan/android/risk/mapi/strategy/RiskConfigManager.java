/*
 * Holds the latest risk configuration from MTGuard, both as raw JSON and as a parsed
 * RiskConfigInfo, behind a lazily created singleton. updateRiskConfig fetches the current string
 * and calls applyConfig only when it differs from the stored one. Its return value therefore
 * signals that a change was found and applied.
 */
package com.meituan.android.risk.mapi.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mapi.bean.RiskConfigInfo;

public final class RiskConfigManager {
    public static RiskConfigManager mInstance;
    public static Object lock = new Object();
    public String riskConfigJson = null;
    public RiskConfigInfo riskConfig = null;

    private RiskConfigManager() {
    }

    public static RiskConfigManager getInstance() {

        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new RiskConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * An empty string clears both fields and counts as success. A string Gson cannot parse returns
     * false and leaves the previous config and JSON in place.
     */
    public boolean applyConfig(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            riskConfig = null;
            riskConfigJson = "";
        } else {
            RiskConfigInfo rc;
            try {
                rc = new Gson().fromJson(jsonString, RiskConfigInfo.class);
            } catch (Exception ex) {
                return false;
            }
            riskConfig = rc;
            riskConfigJson = jsonString;
        }
        return true;
    }

    public boolean updateRiskConfig(Context context) {

        // Locking on the instance keeps two updateRiskConfig calls from interleaving their fetch,
        // compare and apply steps.
        synchronized (this) {

            String jsonString = MTGuard.getRiskConfig();

            if (TextUtils.isEmpty(jsonString)) {

                //若汇报为空， 检查是否需要更新（之前不为空），不需要则直接返回
                if (!TextUtils.isEmpty(riskConfigJson)) {
                    // A null stored value and the empty string set by applyConfig both count as
                    // empty. An empty fetch therefore clears only when something was stored
                    // before.
                    return applyConfig(jsonString);
                }

            } else {

                //若汇报不为空， 检查是否需要更新

                //之前为空
                if (TextUtils.isEmpty(riskConfigJson)) {
                    return applyConfig(jsonString);
                }

                // 若汇报与已存储的不同，则更新
                if (!riskConfigJson.equalsIgnoreCase(jsonString)) {
                    return applyConfig(jsonString);
                }
            }
            return false;
        }
    }
}
