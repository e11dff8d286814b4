/*
 * Handles a Horn update by walking the android_fold_device_disable_config array for an entry whose
 * model equals this device's Build.MODEL and whose min_width is positive. A match only ends the
 * loop early, and no state is written either way. Any parse or cast error is swallowed by the
 * surrounding catch.
 */
package com.sankuai.android.share.common.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.android.share.util.JsonUtils;

public final class FoldDeviceCallback implements HornCallback {

    @NonNull
    public static final FoldDeviceCallback instance = new FoldDeviceCallback();

    @Override
    public final void onChanged(boolean isOK, String msg) {
        // A failed update returns before anything is parsed.
        if (!isOK) {
            return;
        }

        try {
            JsonArray jsonArray = JsonUtils.getArray(JsonUtils.parseObject(msg), "android_fold_device_disable_config");
            if (null != jsonArray) {
                String model = Build.MODEL;
                // Only looks for an entry matching this device; nothing else is done here
                for (int i = 0; i < jsonArray.size(); i++) {
                    // A non-object element throws ClassCastException here, which the empty catch
                    // swallows, ending the scan.
                    JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                    String value = JsonUtils.getString(jsonObject, "model");
                    // A missing min_width falls back to -1, which fails the minRes > 0 test below.
                    int minRes = JsonUtils.getInt(jsonObject, "min_width",-1);
                    if (!TextUtils.isEmpty(value) && TextUtils.equals(value, model) && minRes > 0) {
                        return;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
