package com.dianping.nvtunnelkit.utils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/** Stand-in for the maker's tunnel kit: the host ip of a socket address. */
public final class AddressUtils {
    private AddressUtils() {
    }

    /** The literal ip of an inet socket address (its host name when unresolved), else "". */
    public static String getHostIp(SocketAddress address) {
        if (!(address instanceof InetSocketAddress)) {
            return "";
        }
        InetSocketAddress inet = (InetSocketAddress) address;
        InetAddress ip = inet.getAddress();
        return ip != null ? ip.getHostAddress() : inet.getHostString();
    }
}
