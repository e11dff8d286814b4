package com.meituan.android.common.statistics.ipc;

/** Stand-in for the statistics SDK's task that tells a bind callback the leader service is connected. */
public final class ConnectedCallbackTask implements Runnable {
    public final MultiClickListener callback;

    public ConnectedCallbackTask(MultiClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onServiceConnected();
    }
}
