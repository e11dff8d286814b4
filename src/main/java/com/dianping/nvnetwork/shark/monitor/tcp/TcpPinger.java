/*
 * Resolves a host, connects a plain TCP socket to one of its addresses and records how long the
 * connect took. Every failure is reduced to the same unreachable result.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class TcpPinger {

    public final TcpPingResult ping(@NonNull TcpPingTarget tgt, int pickHostAtIndex) {
        TcpPingResult result = new TcpPingResult();
        // A null or empty host skips all work and returns the defaults, so error stays null.
        if (!TextUtils.isEmpty(tgt.host)) {
            try {
                InetAddress[] address = InetAddress.getAllByName(tgt.host);
                if (address == null || address.length <= 0) {
                    result.reachable = false;
                    result.error = IOException.class.getSimpleName();
                }
                else {
                    // An out-of-range index falls back to the first address, for example index 5
                    // with 3 addresses picks address 0.
                    if (pickHostAtIndex < 0 || pickHostAtIndex >= address.length) {
                        pickHostAtIndex = 0;
                    }
                    InetSocketAddress targetHost = new InetSocketAddress(address[pickHostAtIndex], tgt.port);
                    int timeout = tgt.timeout;
                    Socket socket = new Socket();
                    long start;
                    long endTime;
                    try {
                        start = NetMonitorUtils.currentMillis();
                        // Socket.connect treats a timeout of 0 as no limit.
                        socket.connect(targetHost, timeout);
                        endTime = NetMonitorUtils.currentMillis();
                    } catch (Exception e) {
                        // Wraps any connect failure so the outer catch records it, and finally
                        // still closes the socket first.
                        throw new IOException();
                    } finally {
                        socket.close();
                    }
                    // Measures only the connect, since name resolution happened before start was
                    // taken.
                    result.costTime = endTime - start;
                    result.reachable = true;
                }
            } catch (Exception e) {
                result.reachable = false;
                // Sets the error to the text "IOException" whatever the real cause was.
                result.error = IOException.class.getSimpleName();
            }
        }
        return result;
    }
}
