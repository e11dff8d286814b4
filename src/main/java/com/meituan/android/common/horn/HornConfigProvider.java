/*
 * Default settings a host can override by subclassing: no monitor, Shark push service or UUID
 * provider, a delay offset of zero, and three retries.
 */
package com.meituan.android.common.horn;

import androidx.annotation.Nullable;

import com.meituan.android.common.horn.extra.monitor.HornMonitor;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushService;
import com.meituan.android.common.horn.extra.uuid.UuidProvider;

public class HornConfigProvider {
    @Nullable
    public HornMonitor getMonitor() {
        return null;
    }

    public int getDelayOffset() {
        return 0;
    }

    public int getRetryCount() {
        return 3;
    }

    public SharkPushService getSharkPush() {
        return null;
    }

    public UuidProvider getUuid() {
        return null;
    }
}
