/*
 * Runnable that, each time it runs, calls stop on the SyncCoordinator held by its
 * HornSyncController, reading the controller's field at run time rather than at construction.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import com.meituan.android.common.horn.extra.sync.SyncCoordinator;

public final class SyncTaskRunnable implements Runnable {
    public final HornSyncController syncController;

    @Override
    public final void run() {
        SyncCoordinator coordinator = this.syncController.syncScheduler;
        Context context = HornRuntime.appContext;
        coordinator.stop();
    }

    public SyncTaskRunnable(HornSyncController syncController) {
        super();
        this.syncController = syncController;
    }
}
