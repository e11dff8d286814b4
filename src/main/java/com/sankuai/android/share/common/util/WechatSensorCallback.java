/*
 * Sets ShareHornConfig.wechatOrgSensorEnable from the share_wechat_org_sensor_enable key of a
 * successful Horn payload.
 */
package com.sankuai.android.share.common.util;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.android.share.util.JsonUtils;

public final class WechatSensorCallback implements HornCallback {

    @NonNull
    public static final WechatSensorCallback instance = new WechatSensorCallback();

    @Override
    public final void onChanged(boolean success, String rawString) {
        if (success) {
            final JsonObject jsonObject = JsonUtils.parseObject(rawString);
            // A payload that parses to null turns the flag off, unlike ScreenshotControlCallback,
            // which keeps its old values. A failed update leaves the flag as it was.
            if (jsonObject == null) {
                ShareHornConfig.wechatOrgSensorEnable = false;
            } else {
                ShareHornConfig.wechatOrgSensorEnable = JsonUtils.getBoolean(jsonObject, "share_wechat_org_sensor_enable", false);
            }
        }
    }
}
