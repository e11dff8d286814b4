/*
 * Socket connection that counts as connected as soon as connect is called, with no handshake of
 * its own. connect goes straight to onConnected, which records the connect times, sets the
 * connected flag and posts a ConnectCheckTask to the shared TaskDispatcher.
 */
package com.dianping.nvbinarytunnel;

import android.os.SystemClock;

import com.dianping.nvtunnelkit.conn.ConnectCheckTask;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.TaskDispatcher;
import com.dianping.nvtunnelkit.kit.ConnectionCallback;
import com.dianping.nvtunnelkit.kit.SocketConnection;
import com.dianping.nvtunnelkit.logger.Logger;

import java.net.SocketAddress;

public class TunnelConnection extends SocketConnection {
    public boolean retry;

    public TunnelConnection(ConnectionConfig config, SocketAddress addr, ConnectionCallback callback) {
        super(config, addr, callback);
    }

    public void connect() {
        if (retry) {
            onConnected();
        } else {
            onConnected();
        }
    }

    public final void onConnected() {
        // The compareAndSet on connectNotified means the timestamps, flag and check task are set
        // up once per connection, even if onConnected runs again or on several threads.
        if (connectNotified.compareAndSet(false, true)) {
            Logger.e(this.tag, "send connect success, addr: " + address + ", closed: " + isClosed() + " ,this: " + this.hashCode());
            // Keeps both a monotonic time since boot, which wall-clock changes do not affect, and
            // a wall-clock time.
            connectedElapsedTime = SystemClock.elapsedRealtime();
            connectedTime = System.currentTimeMillis();
            connected.set(true);
            com.dianping.nvtunnelkit.conn.ConnectCheckTask checkTask = new com.dianping.nvtunnelkit.conn.ConnectCheckTask(this);
            TaskDispatcher.shared.post(checkTask);
        }
    }
}
