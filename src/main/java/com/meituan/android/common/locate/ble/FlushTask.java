/*
 * Runnable that flushes the given BeaconCache whenever it is run.
 */
package com.meituan.android.common.locate.ble;

public final class FlushTask implements Runnable {
    public final BeaconCache target;

    public FlushTask(BeaconCache target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.flush();
    }
}
