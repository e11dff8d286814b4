/*
 * Static helpers for the network monitor: a signal score built from NetworkState fields, a
 * connectivity check through the Android ConnectivityManager obtained from appContext, and a
 * monotonic millisecond clock.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArraySet;

public final class NetMonitorUtils {
    /**
     * Must be assigned before isNetworkConnected is used; while it is null, that method logs the
     * failure and returns false.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static int getSignalScore() {
        CopyOnWriteArraySet listeners = NetworkState.listeners;
        new NetworkState.SignalUpdater();
        boolean valid = NetworkState.signalValid;
        int signal = NetworkState.signalLevel;
        int asu = NetworkState.signalDetail;

        int signalScore = 0;
        // The level dominates the score: level 3 with asu 25 gives 30025; an invalid or negative
        // level gives 0, and an asu of zero or less adds nothing.
        if (signal >= 0 && valid) {
            signalScore += signal * 10000;
            if (asu > 0) {
                signalScore += asu;
            }
        }
        return signalScore;
    }

    public static boolean isNetworkConnected() {
        try {
            Context context = appContext;
            ConnectivityManager cm;
            try {
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                NetMonitorLog.logException(e);
                cm = null;
            }
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    return ni.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
            NetMonitorLog.logException(e);
        }
        return false;
    }

    public static long currentMillis() {
        // Based on System.nanoTime, so only the difference between two calls means anything, not
        // wall-clock time.
        return System.nanoTime() / 1000000;
    }
}
