/*
 * Registers a DownloadReceiver on the application context for the system download-complete
 * broadcast when run, and discards any failure so the caller never sees an exception.
 */
package com.meituan.metrics.traffic.trace;

import android.content.IntentFilter;

import com.meituan.android.common.metricx.helpers.AppContextHolder;

public final class DownloadReceiverRegistrar implements
        Runnable {

    @Override
    public final void run() {
        try {
            final DownloadReceiver downloadReceiver = new DownloadReceiver();
            final AppContextHolder instance = AppContextHolder.InstanceHolder.INSTANCE;
            instance.getContext().registerReceiver(downloadReceiver, new
                    IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        } catch (Throwable ignored) {
        }
    }
}
