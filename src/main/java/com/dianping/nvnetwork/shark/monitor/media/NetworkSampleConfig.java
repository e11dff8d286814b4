/*
 * Holds a lazily created singleton that answers whether media sampling is on and reads TCP RTT
 * values from NetMonitorConfig's mediaTcpRttTpList.
 */
package com.dianping.nvnetwork.shark.monitor.media;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class NetworkSampleConfig {

    public static volatile NetworkSampleConfig instance;

    /**
     * -1 means not yet read; the first isEnabled call fixes it at 1 or 0.
     */
    public AtomicInteger enabledState = new AtomicInteger(-1);

    public volatile int mode = 1;
    

    private NetworkSampleConfig() {

    }

    public static NetworkSampleConfig getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully built object
        // after the unlocked check.
        if (instance == null) {
            synchronized (NetworkSampleConfig.class) {
                if (instance == null) {
                    instance = new NetworkSampleConfig();
                }
            }
        }
        return instance;
    }

    public final boolean isEnabled() {
        // compareAndSet runs only from -1, so the config is read once and later changes to
        // mediaEnabled are not picked up.
        enabledState.compareAndSet(-1, NetMonitorConfig.getInstance().mediaEnabled ? 1 : 0);
        return enabledState.get() == 1;
    }


    public final int getValueAt(int index) {
        List<Integer> list = NetMonitorConfig.getInstance().mediaTcpRttTpList;
        // A list that is null or has fewer than 4 entries gives -1 for every index; a negative
        // index passes this guard and goes on to list.get.
        if (list != null && list.size() >= 4 && index < list.size()) {
            return list.get(index);
        } else {
            return -1;
        }
    }
}
