/*
 * Broadcast receiver that reacts to connectivity changes for ProbeStatusProvider. It refreshes the
 * provider's local IPv4 address, asks the system whether the active network is available, and
 * starts a probe round only when it is. A set skipConnectivityChange flag swallows one broadcast.
 */
package com.meituan.mquic.base.probe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.mquic.base.util.AppContextHolder;
import com.meituan.mquic.base.util.MquicLogger;

public final class ConnectivityReceiver extends BroadcastReceiver {

    public final ProbeStatusProvider provider;

    public ConnectivityReceiver(ProbeStatusProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The flag is one-shot: it is cleared here, so only this broadcast is ignored.
        if (provider.skipConnectivityChange) {
            provider.skipConnectivityChange = false;
            return;
        }

        provider.localIp = provider.getLocalIp();
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager;
            try {
                connectivityManager = (ConnectivityManager) AppContextHolder.appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                MquicLogger.logThrowable(e);
                connectivityManager = null;
            }
            // If the manager lookup failed, this call throws on null. The outer catch logs it, and
            // isConnected stays false, so no probe starts.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                isConnected = activeNetwork.isAvailable();
            }
        } catch (Exception e) {
            MquicLogger.logThrowable(e);
        }

        MquicLogger.log("ProbeStatusProvider", "connectivity state changed! isConnected: " + isConnected);

        if (!isConnected) {
            return;
        }

        // Uses the singleton rather than the stored provider. The two are the same object only
        // when the receiver was built with that instance.
        ProbeStatusProvider.getInstance(context).startProbe();
    }
}
