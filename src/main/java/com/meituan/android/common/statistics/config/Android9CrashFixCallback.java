/*
 * Horn callback that, when its boolean flag is true and the payload is non-empty, parses the
 * payload as JSON and stores its Android9_crash_fix value in the shared StatisticsConfig map,
 * using false when the key is absent; parse errors are swallowed.
 */
package com.meituan.android.common.statistics.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class Android9CrashFixCallback implements HornCallback {
    public final StatisticsConfig config;

    public Android9CrashFixCallback(StatisticsConfig statisticsConfig) {
        this.config = statisticsConfig;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        if (z && !TextUtils.isEmpty(str)) {
            StatisticsConfig statisticsConfig = this.config;
            try {
                JSONObject jSONObject = new JSONObject(str);
                statisticsConfig.configMap.put("Android9_crash_fix", jSONObject.optBoolean("Android9_crash_fix", false));
            } catch (Exception unused) {
            }
        }
    }
}
