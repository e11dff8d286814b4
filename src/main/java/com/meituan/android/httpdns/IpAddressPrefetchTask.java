/*
 * When config is enabled, queries a record for HttpDnsCore.recordType and keeps its first IPv4 and
 * first IPv6 entries. Each kept entry is written to core.ipv4 or core.ipv6 under core.lock and
 * persisted as "httpdns_ipv4" or "httpdns_ipv6". IpStackRefreshTask restores those keys during its
 * initial stage and probes the addresses with isReachable. Any Throwable is swallowed, so a
 * failure just ends the run.
 */
package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.util.List;

/**
 * @description 预获得ip地址任务
 */

public final class IpAddressPrefetchTask implements Runnable {

    public final HttpDnsCore core;

    public IpAddressPrefetchTask(HttpDnsCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        try {
                if (HttpDnsConfig.getInstance().config.enabled) {
                String domain = HttpDnsCore.recordType;
                    DnsRecord record = core.queryRecord(domain, true, core.buildParams(), null);
                    if (record != null) {
                        List<String> ipv4List = record.getIpv4();
                        if (ipv4List != null && ipv4List.size() > 0) {
                            // If this throws UnknownHostException, control jumps to the catch, so
                            // neither this IPv4 value nor the later IPv6 value is stored.
                            InetAddress.getByName(ipv4List.get(0));
                            synchronized (core.lock) {
                                core.ipv4 = ipv4List.get(0);
                            }
                            StorageHelper storage = core.storage;
                            if (storage != null) {
                                String value = ipv4List.get(0);
                                // This persisted value is what IpStackRefreshTask reads back in
                                // its initial stage.
                                StorageHelper.getStorage(storage.context).setString("httpdns_ipv4", value);
                            }
                        }
                        List<String> ipv6List = record.getIpv6();
                        if (ipv6List != null && ipv6List.size() > 0) {
                            // A failure here leaves the IPv4 value already stored in place and
                            // skips only the IPv6 update.
                            InetAddress.getByName(ipv6List.get(0));
                            synchronized (core.lock) {
                                core.ipv6 = ipv6List.get(0);
                            }
                            StorageHelper storage2 = core.storage;
                            if (storage2 != null) {
                                String value2 = ipv6List.get(0);
                                StorageHelper.getStorage(storage2.context).setString("httpdns_ipv6", value2);
                            }
                        }
                    }
                }
        } catch (Throwable ignored) {
        }
    }
}
