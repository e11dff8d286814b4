/*
 * Tells whether a host name resolves to at least one address.
 */
package com.meituan.android.common.kitefly.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

public final class HostResolver {

    public static ConcurrentHashMap hostCache = new ConcurrentHashMap();

    public static boolean isHostReachable(String host) {
        try {
            // Blocking name lookup; an IP literal returns without a DNS query, and an unknown name
            // throws.
            InetAddress[] inetAddresses = InetAddress.getAllByName(host);
            return inetAddresses.length > 0;
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
