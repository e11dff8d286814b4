/*
 * Pairs a bind index with the caller's connection. The index is used as the message code on
 * MultiProcessManager.bindTimeoutHandler, so removing messages by index stops a pending
 * BindTimeoutHandler rebind for that bind only.
 */
package com.meituan.mtwebkit.internal.process;

import com.meituan.mtwebkit.internal.MultiProcessManager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meituan.mtwebkit.internal.Logger;

/**
 * Wraps a connection and cancels the pending bind timeout message for its index once the service calls back.
 */
public final class IndexedServiceConnection implements ServiceConnection {
    public final int index;
    public final ServiceConnection connection;

    public IndexedServiceConnection(int index, ServiceConnection connection) {
      this.index = index;
      this.connection = connection;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
      Logger.log("MultiProcessManager", "onServiceConnected index = " + this.index, null);
      // The timeout is cancelled before forwarding, so it stays cancelled even if the wrapped
      // callback throws.
      MultiProcessManager.bindTimeoutHandler.removeMessages(this.index);
      connection.onServiceConnected(name, service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
      Logger.log("MultiProcessManager", "onServiceDisconnected index = " + this.index, null);
      // A disconnect also counts as a callback, so it cancels any still-pending timeout for this
      // index.
      MultiProcessManager.bindTimeoutHandler.removeMessages(this.index);
      connection.onServiceDisconnected(name);
    }
}
