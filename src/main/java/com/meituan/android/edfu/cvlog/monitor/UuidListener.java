/*
 * Builds the monitor's session id when a UUID arrives, joining the uuid and monitor.startTime with
 * an underscore. For example, uuid abc with start 1000 gives abc_1000.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.content.Context;

import com.meituan.uuid.UUIDListener;

public final class UuidListener implements UUIDListener {
    public final CvLogMonitor monitor;

    public UuidListener(CvLogMonitor monitor2) {
        this.monitor = monitor2;
    }

    @Override // com.meituan.uuid.UUIDListener
    public final void notify(Context context, String uuid) {
        this.monitor.sessionId = String.format("%s_%s", uuid, Long.valueOf(this.monitor.startTime));
    }
}
