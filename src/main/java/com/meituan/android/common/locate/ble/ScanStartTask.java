/*
 * Starts classic Bluetooth discovery for the scanner: it registers the scanner's found-device
 * receiver for ACTION_FOUND, starts discovery and sets the scanning flag.
 */
package com.meituan.android.common.locate.ble;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

public final class ScanStartTask implements Runnable {
    public final BluetoothScanner scanner;

    public ScanStartTask(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        // Does nothing if already scanning, with no context or adapter, or with Bluetooth off; the
        // flag check keeps the receiver from being registered twice.
        if (!scanner.scanning.get() && scanner.context != null
                && scanner.adapter != null && scanner.adapter.isEnabled()) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            scanner.context.registerReceiver(this.scanner.foundReceiver, filter);
            scanner.adapter.startDiscovery();
            scanner.scanning.set(true);
        }
    }
}
