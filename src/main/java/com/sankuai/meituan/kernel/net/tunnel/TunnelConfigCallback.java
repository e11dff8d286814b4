/*
 * Horn change listener for the switch config. It prints every payload, and reparses it into
 * TunnelConfig.switchConfig only when the flag is true and the payload is non-empty.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

/**
 * 通道配置回调类
 */
public final class TunnelConfigCallback implements HornCallback {
    @Override
    public final void onChanged(boolean b, String s) {
        System.out.println("TunnelConfig, result: " + s);
        if (b) {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            TunnelConfig.parseSwitchConfig(s);
        }
    }
}
