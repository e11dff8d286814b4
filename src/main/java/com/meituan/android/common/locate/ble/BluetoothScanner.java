/*
 * Lazily created singleton that collects classic Bluetooth discovery results. The broadcast
 * receiver hands each ACTION_FOUND intent to a handler on a dedicated looper thread, which builds
 * a BeaconRecord for each named device and appends it to a bounded deque, dropping the oldest
 * entries past the scan limit for report type 3. getSortedDevices returns a deduplicated copy
 * sorted by signal strength, and ScanStartTask and ScanStopTask register the receiver and toggle
 * discovery using the shared scanning flag. Without an app context at construction, adapter,
 * thread and handler stay null, so found intents are ignored and start does nothing.
 */
package com.meituan.android.common.locate.ble;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.common.locate.provider.BeaconRecord;
import com.meituan.android.common.locate.reporter.LocateConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;
import com.ztuni.impl.AppContextProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙扫描类
 */
public final class BluetoothScanner {
    public static BluetoothScanner instance;
    /**
     * Oldest record sits at the head: new ones are added at the tail and trimming removes from the
     * head; the deque is thread-safe for the handler thread and readers.
     */
    public final LinkedBlockingDeque<BeaconRecord> foundDevices;
    /**
     * Shared with the start and stop tasks so the receiver is registered and discovery started
     * only while this is false.
     */
    public AtomicBoolean scanning;
    public Context context;
    public LooperThread scanThread; // 发现设备回调的looper线程
    public Handler handler;
    public MtBluetoothAdapter adapter;

    private BluetoothScanner() {
        scanning = new AtomicBoolean(false);

        this.foundDevices = new LinkedBlockingDeque<>();

        context = AppContextProvider.getContext();
        if (context == null) {
            // Returning here leaves adapter, scanThread and handler null.
            return;
        }

        adapter = Privacy.createBluetoothAdapter("pt-c140c5921e4d3392");
        if (scanThread == null) {
            scanThread = new LooperThread("loc_bluetooth_scan_thread");
        }

        // The handler is bound to the scan thread's looper, so found-device processing runs there
        // and not on the thread that delivers the broadcast.
        if (!scanThread.isAlive()) {
            scanThread.start();
            if (handler == null) {
                handler = new Handler(scanThread.getLooper());
            }
        }
    }

    public static BluetoothScanner getInstance() {
        // The first call builds the instance under the class lock; later calls return that same
        // object.
        if (instance == null) {
            synchronized (BluetoothScanner.class) {
                if (instance == null) {
                    instance = new BluetoothScanner();
                }
            }
        }

        return instance;
    }

    // 蓝牙搜索回调
    public final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (!BluetoothDevice.ACTION_FOUND.equals(action)) {
                return;
            }

            // A null handler means no context existed at construction, so the result is dropped.
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public final void run() {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) {
                        return;
                    }

                    // A missing RSSI defaults to the short value -32768, which still passes the
                    // check below; only positive readings are discarded.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0x8000);
                    if (rssi <= 0) {
                        String mac = device.getAddress();
                        String name = "";
                        try {
                            name = device.getName();
                        } catch (Throwable t) {
                            LogUtils.log(t);
                        }

                        // Devices with no name, or whose getName throws, are not recorded.
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }

                        // Falls back to the uncategorized major class when the device reports no
                        // class.
                        int deviceType = BluetoothClass.Device.Major.UNCATEGORIZED;
                        BluetoothClass cls = device.getBluetoothClass();
                        if (cls != null) {
                            deviceType = cls.getMajorDeviceClass();
                        }

                        BeaconRecord record = new BeaconRecord(
                                4,
                                System.currentTimeMillis(),
                                mac,
                                null,
                                -1,
                                -1,
                                -1,
                                rssi,
                                "",
                                name,
                                "",
                                null,
                                null,
                                null,
                                false);
                        record.deviceClass = deviceType;
                        foundDevices.add(record);

                        // The cap is reread on every pass; for example, with a limit of 20 and 21
                        // entries, one pass removes the oldest record.
                        while (foundDevices.size() > LocateConfig.getInstance(BluetoothScanner.this.context)
                                .getScanLimit(3)) {
                            foundDevices.removeFirst();
                        }
                    }
                }
            });
        }
    };

    /**
     * Duplicates are removed as BeaconRecord's equals and hashCode define them, then the copy is
     * sorted strongest first; an empty list comes back when nothing has been found.
     */
    public final synchronized List<BeaconRecord> getSortedDevices() {
        List<BeaconRecord> res = new ArrayList<>();
        if (foundDevices != null && !foundDevices.isEmpty()) {
            HashSet<BeaconRecord> pSet = new HashSet<>(foundDevices);
            List<BeaconRecord> pList = new ArrayList<>(pSet);
            Collections.sort(pList, new SignalStrengthComparator());
            res.addAll(pList);
        }

        return res;
    }
}
