/** Stand-in for the maker's HTTP DNS SDK: one answer of the DNS server (read with Gson), with its addresses and expiry. */
package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.util.List;

public final class DnsRecord {
    private String state;
    private String detail;
    private String domain;
    private long ttl;
    private String clientIP;
    private List<String> ipv4;
    private List<String> ipv6;
    private transient long expireTime;
    private transient List<InetAddress> localDnsCacheList;

    public String getState() {
        return state;
    }

    public String getDetail() {
        return detail;
    }

    public String getDomain() {
        return domain;
    }

    public long getTtl() {
        return ttl;
    }

    public String getClientIP() {
        return clientIP;
    }

    public List<String> getIpv4() {
        return ipv4;
    }

    public List<String> getIpv6() {
        return ipv6;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }

    public List<InetAddress> getLocalDnsCacheList() {
        return localDnsCacheList;
    }
}
