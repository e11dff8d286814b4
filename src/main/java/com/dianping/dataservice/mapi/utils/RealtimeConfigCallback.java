/*
 * Horn callback that passes each non-empty online value to applyConfig with type "realtime", which
 * labels the config log. Offline or empty values are ignored.
 */
package com.dianping.dataservice.mapi.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

/**
 * MApi 配置回调
 */
public final class RealtimeConfigCallback implements HornCallback {

    public final MApiConfig config;

    public RealtimeConfigCallback(MApiConfig config) {
        this.config = config;
    }

    @Override
    public final void onChanged(boolean isOnline, String value) {
        if (isOnline && !TextUtils.isEmpty(value)) {
            config.applyConfig(value, "realtime");
        }
    }
}
