/*
 * Registers a NetworkChangeListener bound to the monitor with NetworkState. On the first run it
 * also initializes NetworkState with the application context, so that connectivity changes start
 * reaching the listener.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.util.NetworkState;

/**
 * 注册网络状态监听的任务
 */
public final class MonitorStartTask implements Runnable {
    public final NetMonitor monitor;

    public MonitorStartTask(NetMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        NetMonitor monitor = this.monitor;
        Context context = monitor.context;
        NetworkChangeListener listener = new NetworkChangeListener(monitor);
        if (!TextUtils.isEmpty("shark")) {
            NetworkState.listeners.add(listener);
            // Double-checked locking on the NetworkState class keeps concurrent starts from both
            // calling init, provided init assigns receiver. The outer check skips the lock once a
            // receiver exists.
            if (NetworkState.receiver == null) {
                synchronized (NetworkState.class) {
                    if (NetworkState.receiver == null) {
                        NetworkState.init(context.getApplicationContext());
                    }
                }
            }
        }
    }
}
