/** Stand-in for the maker's HTTP DNS SDK: a query's record and where it came from (1 the memory cache, 2 the DNS server, 0 none). */
package com.meituan.android.httpdns;

public final class DnsResult {
    private final DnsRecord dnsRecord;
    private final int resultCode;

    public DnsResult(DnsRecord dnsRecord, int resultCode) {
        this.dnsRecord = dnsRecord;
        this.resultCode = resultCode;
    }

    public DnsRecord getDnsRecord() {
        return dnsRecord;
    }

    public int getResultCode() {
        return resultCode;
    }
}
