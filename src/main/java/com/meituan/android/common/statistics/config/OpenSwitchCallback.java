/*
 * Horn callback that, for a true flag and a non-empty payload, stores the payload's openSwitch
 * boolean in the StatisticsConfig map, using false when the key is absent. Malformed JSON is
 * swallowed, and updates with a false flag or an empty string leave the previous value in place.
 */
package com.meituan.android.common.statistics.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.metrics.util.DeviceScoreManager;

import java.util.Objects;

import org.json.JSONObject;

public final class OpenSwitchCallback implements HornCallback {
    public final StatisticsConfig config;

    @Override // com.meituan.android.common.horn.HornCallback
    public final void onChanged(boolean z, String str) {
        if (!z || TextUtils.isEmpty(str)) {
            return;
        }
        try {
            Objects.toString(DeviceScoreManager.getDeviceScore(this.config.context));
            this.config.configMap.put("openSwitch", new JSONObject(str).optBoolean("openSwitch", false));
        } catch (Exception unused) {
        }
    }

    public OpenSwitchCallback(StatisticsConfig statisticsConfig) {
        this.config = statisticsConfig;
    }
}
