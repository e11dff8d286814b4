/** Stand-in for the privacy SDK's Horn callback of "backup_privacy_config": keeps the last config that parsed. */
package com.meituan.privacy;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class PrivacyConfigCallback implements HornCallback {
    /** The backup privacy config, null until one is received. */
    public static volatile JSONObject config;

    @Override
    public void onChanged(boolean success, String result) {
        if (!success || TextUtils.isEmpty(result)) {
            return;
        }
        try {
            config = new JSONObject(result);
        } catch (Exception ignored) {
        }
    }
}
