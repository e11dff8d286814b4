/*
 * Reverses ScanStartTask: it unregisters the found-device receiver, cancels discovery and clears
 * the scanning flag so a later start can run again.
 */
package com.meituan.android.common.locate.ble;

import com.meituan.android.common.locate.platform.logs.LocateLogger;

public final class ScanStopTask implements Runnable {
    public final BluetoothScanner scanner;

    public ScanStopTask(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        if (scanner.scanning.get()) {
            try {
                // A failed unregister is only logged, so discovery is still cancelled and the flag
                // still reset.
                scanner.context.unregisterReceiver(this.scanner.foundReceiver);
            } catch (Exception e) {
                LocateLogger.log("unregister blue Receiver e:" + e.getLocalizedMessage(), 3);
            }

            scanner.adapter.cancelDiscovery();
            scanner.scanning.set(false);
        }
    }
}
