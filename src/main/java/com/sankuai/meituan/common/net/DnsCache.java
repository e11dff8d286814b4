/*
 * Keeps a process-wide map from host name to the IP string a socket last connected to, and also
 * offers a stateless resolver. DnsSocketFactory's sockets feed the map through cacheAddress on
 * each connect, and lookup reads it back; resolveAll neither reads nor writes it.
 */
package com.sankuai.meituan.common.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class DnsCache {

    public static DnsCache instance;
    // host name -> address it was last connected to
    public ConcurrentHashMap cache = new ConcurrentHashMap();

    /**
     * Creates the shared instance lazily, checking again under the class lock so that threads
     * racing past the first null check build only one.
     */
    public static DnsCache getInstance() {
        if (instance == null) {
            synchronized (DnsCache.class) {
                if (instance == null) {
                    instance = new DnsCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, for an empty host or an UnknownHostException; otherwise one
     * string per resolved address.
     */
    public static List<String> resolveAll(String host) {
        if (isEmpty(host)) {
            return null;
        }
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            InetAddress[] allByName = InetAddress.getAllByName(host);
            int length = allByName.length;
            for (int i = 0; i < length; i++) {
                String hostAddress = allByName[i].getHostAddress();
                if (!isEmpty(hostAddress)) {
                    arrayList.add(hostAddress);
                }
            }
            return arrayList;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public final String lookup(String host) {
        // ConcurrentHashMap rejects null keys, so the empty check comes first; an unknown host
        // also yields null.
        if (isEmpty(host) || !cache.containsKey(host)) {
            return null;
        }
        return (String) cache.get(host);
    }

    public final void cacheAddress(SocketAddress socketAddress) {
        // An unresolved InetSocketAddress has a null getAddress, so it is skipped and nothing is
        // cached for it.
        if ((socketAddress instanceof InetSocketAddress) && ((InetSocketAddress) socketAddress).getAddress() != null) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
            String hostName = inetSocketAddress.getHostName();
            String hostAddress = inetSocketAddress.getAddress().getHostAddress();
            // Both strings are checked because ConcurrentHashMap rejects nulls; put replaces any
            // earlier entry, so the most recent connect wins.
            if (!isEmpty(hostName) && !isEmpty(hostAddress)) {
                cache.put(hostName, hostAddress);
            }
        }
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }
}
