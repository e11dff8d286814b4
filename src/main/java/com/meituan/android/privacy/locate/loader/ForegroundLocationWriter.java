/*
 * Keeps a PendingWriteTask for use as a foreground-change callback; the constructor only stores
 * the task it is given.
 */
package com.meituan.android.privacy.locate.loader;

import com.meituan.android.privacy.impl.LifeCycleMonitor;

public final class ForegroundLocationWriter implements LifeCycleMonitor.ForegroundChangeCallback {
    public final PendingWriteTask writeTask;

    public ForegroundLocationWriter(PendingWriteTask writeTask) {
        this.writeTask = writeTask;
    }
}
