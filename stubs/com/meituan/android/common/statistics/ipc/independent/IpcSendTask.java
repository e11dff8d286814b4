package com.meituan.android.common.statistics.ipc.independent;

import com.meituan.android.common.statistics.CircleOutlineProvider;

/** Stand-in for the statistics SDK's task that resends a pending environment payload to the leader process. */
public final class IpcSendTask implements Runnable {
    public final IndependentIpcManager manager;
    public final String data;

    public IpcSendTask(IndependentIpcManager manager, String data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {
        if (CircleOutlineProvider.Holder.INSTANCE.sendEnvironment(data)) {
            synchronized (manager) {
                if (data.equals(manager.pendingData)) {
                    manager.pendingData = null;
                }
            }
        }
    }
}
