/** Stand-in for the maker's HTTP DNS SDK: the in-memory DNS records by host, shared by every instance. */
package com.meituan.android.httpdns;

import java.util.concurrent.ConcurrentHashMap;

public final class DnsMemoryCache {
    public static final ConcurrentHashMap<String, DnsRecord> entries = new ConcurrentHashMap<>();

    public DnsRecord get(String host) {
        DnsRecord record = entries.get(host);
        if (record != null && record.isExpired()) {
            entries.remove(host);
            return null;
        }
        return record;
    }

    public void put(String host, DnsRecord record) {
        entries.put(host, record);
    }

    public void clear() {
        entries.clear();
    }
}
