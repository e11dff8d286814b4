/*
 * Applies a successful Horn update to two ShareHornConfig flags, mapping
 * android_screenshot_qrview_control to enabledFlag and android_screenshot_share_downgrade to
 * unusedFlag.
 */
package com.sankuai.android.share.common.util;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.android.share.util.JsonUtils;

public final class ScreenshotControlCallback implements HornCallback {

    @NonNull
    public static final ScreenshotControlCallback instance = new ScreenshotControlCallback();

    public ScreenshotControlCallback() {
    }

    @Override
    public final void onChanged(boolean success, String rawString) {
        if (success) {
            final JsonObject jsonObject = JsonUtils.parseObject(rawString);
            // A failed update or a null parse leaves both flags unchanged. Absent keys reset them
            // to their defaults, true and false.
            if (jsonObject != null) {
                ShareHornConfig.enabledFlag = JsonUtils.getBoolean(jsonObject, "android_screenshot_qrview_control", true);
                ShareHornConfig.unusedFlag = JsonUtils.getBoolean(jsonObject, "android_screenshot_share_downgrade", false);
            }
        }
    }
}
