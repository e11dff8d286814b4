/*
 * Adapts a Horn callback to a ConfigListener by passing each flag and payload through unchanged,
 * with no check for a false flag or an empty payload.
 */
package com.meituan.android.common.statistics.config;

import com.meituan.android.common.horn.HornCallback;

public final class ConfigForwardCallback implements HornCallback {
    public final ConfigListener listener;

    public ConfigForwardCallback(ConfigListener configListener) {
        this.listener = configListener;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        this.listener.onChanged(z, str);
    }
}
