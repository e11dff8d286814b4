/*
 * Horn callback that sets popEnabled from the "pop" key of each online JSON value. A missing key
 * sets it to true; offline or unparsable values leave it unchanged.
 */
package com.dianping.dataservice.mapi.utils;

import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

/**
 * POP 配置回调
 */
public final class PopConfigCallback implements HornCallback {

    public final MApiConfig config;

    public PopConfigCallback(MApiConfig config) {
        this.config = config;
    }

    @Override
    public final void onChanged(boolean isOnline, String value) {
        if (isOnline) {
            try {
                JSONObject jsonObject = new JSONObject(value);

                // 配置是否启用POP
                config.popEnabled = jsonObject.optBoolean("pop", true);
            } catch (Exception exception) {
                // ignore
            }
        }
    }
}
