/** Stand-in for the maker's HTTP DNS SDK: tells the registered DNS cores when the device's network changes. */
package com.meituan.android.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkStateReceiver extends BroadcastReceiver {
    /** Told on each change of the network. */
    public interface Listener {
        void onNetworkChanged(DeviceInfo networkType);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private static volatile NetworkStateReceiver receiver;

    public static void initNetworkStateReceiver(Context context) {
        if (context == null || receiver != null) {
            return;
        }
        synchronized (NetworkStateReceiver.class) {
            if (receiver == null) {
                receiver = new NetworkStateReceiver();
                context.getApplicationContext().registerReceiver(receiver,
                        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
    }

    public static void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceInfo type = NetworkTypeUtils.getNetworkType(context);
        for (Listener listener : listeners) {
            listener.onNetworkChanged(type);
        }
    }
}
