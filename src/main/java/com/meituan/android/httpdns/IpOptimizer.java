/*
 * Groups a logger, a concurrent map and the config data used for IP preference selection.
 * startOptimize logs the target domain, stores a reference to the current HttpDnsConfig data, and
 * logs that the switch is off; it starts no probing itself. isReachable is a separate static TCP
 * probe to port 80 that reports true only when a connect completes. Every logMessage call goes to
 * the logger when one is set and then requires the config singleton.
 */
package com.meituan.android.httpdns;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class IpOptimizer {
    public HttpDnsConfig.ConfigData optimizeConfig;
    public ConcurrentHashMap cache = new ConcurrentHashMap();
    public HttpDnsLogger logger;

    public IpOptimizer(HttpDnsLogger httpDnsLogger) {
        this.logger = httpDnsLogger;
    }

    /**
     * Tries a TCP connection to port 80 of the given host; a timeout of 0 or less means no timeout.
     * Any failure yields false.
     */
    public static boolean isReachable(String str, int i) {
        Socket socket = null;
        try {
            socket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(str, 80);
            // With i at or below 0 the connect has no timeout and waits for the OS to give up;
            // otherwise, e.g. i = 3000, it fails after 3 seconds.
            if (i <= 0) {
                socket.connect(inetSocketAddress);
            } else {
                socket.connect(inetSocketAddress, i);
            }
            // The socket is closed on every exit (connected, not connected or thrown), and errors
            // from close are ignored so they never change the result.
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (Throwable unused) {
                }
                return true;
            }
            try {
                socket.close();
            } catch (Throwable unused2) {
            }
            return false;
        } catch (Throwable th) {
            try {
                Objects.requireNonNull(HttpDnsConfig.getInstance());
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Throwable unused3) {
                    }
                }
            }
            return false;
        }
    }

    public final void logMessage(String str) {
        HttpDnsLogger httpDnsLogger = this.logger;
        if (httpDnsLogger != null) {
            httpDnsLogger.log(str);
        }
        // If HttpDnsConfig.getInstance() returns null, this throws NullPointerException after the
        // message has already been logged.
        Objects.requireNonNull(HttpDnsConfig.getInstance());
    }

    public final void startOptimize(String str) {
        logMessage("开始执行ip优选, 目标域名:" + str);
        // Only the reference is stored, so later changes to that ConfigData object show through
        // optimizeConfig.
        this.optimizeConfig = HttpDnsConfig.getInstance().config;
        logMessage(str + " 优选开关关闭");
    }
}
