/*
 * Registers a Horn config key and forwards each changed config string to a CloudConfigListener.
 */
package com.sankuai.meituan.mapfoundation.cloudcontrol;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.Map;

public final class CloudConfigRegistry {
    /**
     * 注册Horn配置监听
     */
    public static void register(final String key, final CloudConfigListener listener, Map<String, Object> params) {
        // Exceptions from registration are swallowed without logging.
        try {
            HornCallback callback = new HornCallback() {
                @Override
                public void onChanged(boolean b, String s) {
                    // Updates with b false are ignored; a null config reaches the listener as an
                    // empty string, and a null listener makes the callback do nothing.
                    if (!b) {
                        return;
                    }
                    s = s == null ? "" : s;
                    if (listener != null)
                        listener.cloudConfig(s);
                }
            };
            // Null params selects the two-argument Horn.register.
            if (params == null) {
                Horn.register(key, callback);
            } else {
                Horn.register(key, callback, params);
            }
        } catch (Exception e) {
        }
    }
}
