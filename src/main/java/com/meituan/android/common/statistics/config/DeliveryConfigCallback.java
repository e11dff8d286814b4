/*
 * Horn callback that registerDeliveryConfigListener creates for delivery_config; every flag and
 * payload goes unchanged to the wrapped ConfigListener.
 */
package com.meituan.android.common.statistics.config;

import com.meituan.android.common.horn.HornCallback;

public final class DeliveryConfigCallback implements HornCallback {
    public final ConfigListener listener;

    public DeliveryConfigCallback(ConfigListener configListener) {
        this.listener = configListener;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        this.listener.onChanged(z, str);
    }
}
