/*
 * Checks a newly opened tunnel connection by pinging it, then reports the outcome through
 * onConnectResult with the elapsed time endTime minus startTime. A failed ping closes the
 * connection before reporting failure. A successful ping marks the connection ready, posts message
 * 1 to its handler and reports success.
 */
package com.dianping.nvtunnelkit.conn;

import com.dianping.nvtunnelkit.logger.Logger;
import java.io.IOException;
import java.net.SocketException;

public final class ConnectCheckTask implements Runnable {

    public final TunnelConnection connection;

    @Override
    public void run() {

        // A connection already closed is reported as failed without a ping.
        if (connection.isClosed()) {
            connection.onConnectResult(false, connection.endTime - connection.startTime, new
                    SocketException("already close"));
            return;
        }

        IOException err = null;
        try {
            connection.ping();
        } catch (IOException e) {
            err = e;
            Logger.e(connection.logTag, "Connect Success but ping err, do close it. ip : " + connection.ipAddress);
            connection.close();
            connection.onConnectResult(false, connection.endTime - connection.startTime, err);
            return;
        }
        connection.onReady();
        // Removes any queued message 1 so the new post does not stack behind an earlier one.
        connection.handler.removeMessages(1);
        try {
            connection.handler.obtainMessage(1)
                    .sendToTarget();
        } catch (IllegalStateException e) {
            Logger.e(connection.logTag, String.format("connect success err: closed %s, real " +
                    "closed: %s.", connection.isClosed(), connection.closed.get()));
        }
        // err is still null on this path.
        connection.onConnectResult(true, connection.endTime - connection.startTime, err);
    }

    public ConnectCheckTask(TunnelConnection connection) {
        this.connection = connection;
    }

}
