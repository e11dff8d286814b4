/** Stand-in for Logan's connectivity receiver: on each change it resends the cached uploads (NetworkAwareFlusher) off the main thread. */
package com.dianping.networklog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityManager == null && context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        EXECUTOR.execute(new NetworkAwareFlusher(this));
    }
}
