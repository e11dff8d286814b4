/*
 * Receives a finished DnsQueryResult; TAGS holds the single tag "HttpDns".
 */
package com.meituan.android.httpdns;

public interface DnsResultListener {
    public static final String[] TAGS = {"HttpDns"};

    void onDnsResult(DnsQueryResult dnsQueryResult);
}
