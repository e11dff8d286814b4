package com.dianping.nvnetwork.shark.monitor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the maker's network-state holder of the net-quality monitor: tracks the connection
 * type/subtype (via a connectivity receiver and a NetworkStateCallback), the cellular signal level,
 * and tells its listeners when the network changes.
 */
public final class NetworkState {

    public interface Listener {
        void onNetworkChanged(int connectionType, int subNetworkType, boolean isConnected);
    }

    public static final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    public static volatile BroadcastReceiver receiver;
    public static volatile int connectionType = -1;
    public static volatile int subNetworkType = -1;
    public static volatile boolean connected;
    public static volatile boolean signalValid;
    public static volatile int signalLevel = -1;
    public static volatile int signalDetail;
    private static Context appContext;
    private static ConnectivityManager connectivityManager;

    private NetworkState() {
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager cm = connectivityManager;
        if (cm == null) {
            cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager = cm;
        }
        return cm;
    }

    /** Registers the connectivity receiver and network callback; reads the current state once. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshFromActiveNetwork(c);
            }
        };
        try {
            appContext.registerReceiver(r, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            NetMonitorLog.logException(e);
        }
        receiver = r;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                getConnectivityManager(appContext).registerDefaultNetworkCallback(new NetworkStateCallback(appContext));
            }
        } catch (Exception e) {
            NetMonitorLog.logException(e);
        }
        refreshFromActiveNetwork(appContext);
    }

    static void refreshFromActiveNetwork(Context context) {
        try {
            NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
            if (info == null) {
                update(-1, -1, false);
            } else {
                update(info.getType(), info.getSubtype(), info.isConnected());
            }
        } catch (Exception e) {
            NetMonitorLog.logException(e);
        }
    }

    /** Stores the new state; listeners hear only a real change. */
    public static synchronized void update(int type, int subType, boolean available) {
        if (type == connectionType && subType == subNetworkType && available == connected) {
            return;
        }
        connectionType = type;
        subNetworkType = subType;
        connected = available;
        for (Listener listener : listeners) {
            try {
                listener.onNetworkChanged(type, subType, available);
            } catch (Exception e) {
                NetMonitorLog.logException(e);
            }
        }
    }

    /** Reads the cellular signal strength into signalValid/signalLevel/signalDetail when created. */
    public static final class SignalUpdater {
        public SignalUpdater() {
            Context context = appContext;
            if (context == null || Build.VERSION.SDK_INT < 28) {
                return;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                SignalStrength strength = tm == null ? null : tm.getSignalStrength();
                if (strength == null) {
                    signalValid = false;
                    return;
                }
                signalLevel = strength.getLevel();
                int asu = 0;
                if (Build.VERSION.SDK_INT >= 29 && !strength.getCellSignalStrengths().isEmpty()) {
                    asu = strength.getCellSignalStrengths().get(0).getAsuLevel();
                }
                signalDetail = asu;
                signalValid = true;
            } catch (Exception e) {
                signalValid = false;
                NetMonitorLog.logException(e);
            }
        }
    }
}
