/*
 * Holds the previous run's native init status and hook records, read once per instance from
 * storage scoped to the current process name.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LastInitStatus {

    public static volatile LastInitStatus instance;

    public static LastInitStatus getInstance() {
        if (instance == null) {
            synchronized (LastInitStatus.class) {
                instance = new LastInitStatus();
            }
        }
        return instance;
    }

    private final AtomicBoolean saved = new AtomicBoolean(false);
    /**
     * The defaults 1000 and "" mean not yet loaded; after loadStatus, absent keys give -1 and
     * "nil" instead.
     */
    public volatile int initStatus = 1000;
    public volatile String bhookRecords = "";
    public volatile boolean loaded = false;

    public LastInitStatus() {
    }

    public synchronized void loadStatus() {
        if (loaded) {
            return;
        }

        // Set before the reads and under the lock, so any later call returns at once, even if the
        // first read threw.
        loaded = true;

        Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        java.lang.String suffix = ProcessUtils.getCurrentProcessName(context);
        // The process name is appended to the storage name, so each process keeps its own status.
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "nativetools_last_status_" + suffix, 2);
        initStatus = storage.getInteger("last_init_status", -1);
        bhookRecords = storage.getString("last_bhook_records", "nil");
    }
}
