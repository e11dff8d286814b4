/*
 * Resolves a hostname to addresses by choosing between the HTTP DNS client and the system
 * resolver. resolveHost first decides whether the host may use HTTP DNS, from the config enabled
 * flag, the shared HttpDnsCore.ipStack, the host filter and the whitelist. If it may, it parses
 * the record's IPv6 and IPv4 literals according to ipStack and merges them. If it may not, or the
 * merge comes out empty, it calls InetAddress.getAllByName. Each lookup path fills one
 * DnsQueryResult with source, status, addresses and elapsed time and hands it to dispatchResult.
 * The nested Builder supplies defaults for unset collaborators and picks a result listener before
 * constructing the resolver.
 */
package com.meituan.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.sankuai.meituan.serviceloader.ServiceLoader;

/**
 * dns解析client.
 */
public final class HttpDnsFallbackResolver extends HttpDnsResolver {

    /**
     * Returns the addresses, or throws UnknownHostException when the name is empty or the system
     * lookup fails; the result record is dispatched once per lookup, either just before the HTTP
     * DNS return or in a finally block.
     */
    public final List<InetAddress> resolveHost(String hostname) throws UnknownHostException {
        DnsResult dnsResult;
        DnsQueryResult dnsQueryResult = new DnsQueryResult();
        dnsQueryResult.host = hostname;
        dnsQueryResult.uuid = dnsClient.uuid;
        dnsQueryResult.ipStack = HttpDnsCore.ipStack;
        // Captured before checkConfig runs, so it reflects whether the config had ever been
        // updated (lastUpdated > 0) when this call began.
        dnsQueryResult.enabled = HttpDnsConfig.getInstance().lastUpdated > 0;
        HttpDnsConfig.getInstance().checkConfig();
        List<InetAddress> localDnsCacheList;
        // The record is already partly filled, but this throw happens before any dispatch, so
        // nothing is reported for an empty name.
        if (StringUtils.isEmpty(hostname)) {
            throw new UnknownHostException("hostname == null");
        }
        long startTime = System.currentTimeMillis();
        boolean enabled = HttpDnsConfig.getInstance().config.enabled;
        // A value of 1 means IPv6 only: IpStackRefreshTask sets 1 when only the IPv6 address probe
        // succeeds, 2 when both succeed, and 0 otherwise.
        boolean ipv6Only = HttpDnsCore.ipStack == 1;
        boolean isCustomHost = hostFilter.isAllowed(hostname);
        HttpDnsConfig whiteListConfig = HttpDnsConfig.getInstance();
        boolean inWhiteList;
        synchronized (whiteListConfig) {
            inWhiteList = HostMatcher.matches(hostname, whiteListConfig.config.whiteList);
        }
        boolean inBlackList;
        synchronized (HttpDnsConfig.getInstance()) {
            // 黑名单为空
            inBlackList = HostMatcher.matches(hostname, null);
        }
        // All five conditions must hold to try HTTP DNS; otherwise the else branch records the
        // first failing condition as errorType.
        if (enabled && !ipv6Only && isCustomHost && inWhiteList && !inBlackList) {
            dnsResult = dnsClient.query(hostname, dnsQueryResult);
            DnsRecord dnsRecord = dnsResult.getDnsRecord();
            // Code 1 maps to status 1 and source 4, and code 2 maps to status 2 and source 2; any
            // other code leaves both unset here, to be filled by the system-lookup path if no
            // usable addresses come back.
            if (dnsResult.getResultCode() == 1) {
                dnsQueryResult.status = 1;
                dnsQueryResult.source = 4;
            } else if (dnsResult.getResultCode() == 2) {
                dnsQueryResult.status = 2;
                dnsQueryResult.source = 2;
            }
            //存在httpDns结果
            if (null != dnsRecord) {
                // ipStack picks the families: 0 keeps only IPv4, 1 only IPv6, and 2 both with IPv6
                // first. For example, with stack 2, ipv6 [a] and ipv4 [b], the list becomes [a,
                // b].
                int ipStack;
                if (null != dnsClient) {
                    ipStack = HttpDnsCore.ipStack;
                } else {
                    ipStack = 0;
                }
                ArrayList<InetAddress> addresses2 = new ArrayList<>();
                List<String> ipv4 = dnsRecord.getIpv4();
                List<String> ipv6 = dnsRecord.getIpv6();
                if (null != ipv6 && ipv6.size() > 0 && ipStack != 0) {
                    for (String ip : ipv6) {
                        // Literals that parseIpLiteral returns as null are skipped rather than
                        // failing the lookup.
                        InetAddress inetAddress = HttpDnsResolver.parseIpLiteral(dnsRecord.getDomain(), ip, false);
                        if (null != inetAddress) {
                            addresses2.add(inetAddress);
                        }
                    }
                }
                if (null != ipv4 && ipv4.size() > 0 && ipStack != 1) {
                    for (String ip : ipv4) {
                        InetAddress inetAddress2 = HttpDnsResolver.parseIpLiteral(dnsRecord.getDomain(), ip, true);
                        if (null != inetAddress2) {
                            addresses2.add(inetAddress2);
                        }
                    }
                }
                // If the merge of the parsed addresses and the record's local cache list is null
                // or empty, the hostname's entry is removed from the static DnsMemoryCache.entries
                // under the cache lock, and control falls through to the system lookup below.
                localDnsCacheList = mergeAddresses(addresses2, dnsRecord.getLocalDnsCacheList(), dnsQueryResult);
                if (null == localDnsCacheList || localDnsCacheList.isEmpty()) {
                    DnsMemoryCache cache = dnsClient.cache;
                    if (null != cache) {
                        synchronized (cache) {
                            ConcurrentHashMap entries = DnsMemoryCache.entries;
                            if (entries.containsKey(hostname)) {
                                entries.remove(hostname);
                            }
                        }
                    }
                }
                else {
                    // Success path: dispatch happens here rather than in a finally, and the merged
                    // list is returned.
                    dnsQueryResult.addresses = localDnsCacheList;
                    dnsQueryResult.costMs = System.currentTimeMillis() - startTime;
                    logger.log(new StringBuilder("[httpdns]从httpDns服务得到").append(hostname).append("解析结果:")
                            .append(dnsQueryResult.describe(localDnsCacheList)).append(" 耗时:").append(System.currentTimeMillis() - startTime).append("ms").toString());
                    dispatchResult(dnsQueryResult);
                    return localDnsCacheList;
                }
            }
            //不存在httpDns结果
            else {
                synchronized (hostFilter) {
                }
            }
            // Reached when there is no record or the merge was empty; an UnknownHostException from
            // getAllByName propagates to the caller, but the finally still records costMs and
            // dispatches.
            try {
                localDnsCacheList = Arrays.asList(InetAddress.getAllByName(hostname));
                dnsQueryResult.addresses = localDnsCacheList;
                dnsQueryResult.localAddresses = localDnsCacheList;
                // A network or server errorType marks the result as a downgrade (source 5, status
                // 3); anything else is reported like a plain system lookup (source 1, status 5).
                if ("networkError".equals(dnsQueryResult.errorType) || "serverError".equals(dnsQueryResult.errorType)) {
                    dnsQueryResult.source = 5;
                    dnsQueryResult.status = 3;
                    logger.log("[httpdns]从httpDns降级到localDns得到" + hostname + "解析结果:" + dnsQueryResult.describe(localDnsCacheList) + " 耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                } else {
                    dnsQueryResult.source = 1;
                    dnsQueryResult.status = 5;
                    logger.log("[httpdns]从localDns得到" + hostname + "解析结果:" + dnsQueryResult.describe(localDnsCacheList) + " 耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                }
                return localDnsCacheList;
            }
            finally {
                dnsQueryResult.costMs = System.currentTimeMillis() - startTime;
                dispatchResult(dnsQueryResult);
            }
        }
        //不走httpDns,直接使用localDns
        else {
            // errorType names the first failed condition in test order, so a host that is both
            // disabled and IPv6-only gets "disable".
            dnsQueryResult.source = 1;
            dnsQueryResult.status = 5;
            if (!enabled) {
                dnsQueryResult.errorType = "disable";
            } else if (ipv6Only) {
                dnsQueryResult.errorType = "ipv6Only";
            } else if (!isCustomHost) {
                dnsQueryResult.errorType = "notInCustomList";
            } else if (!inWhiteList) {
                dnsQueryResult.errorType = "notInWhiteList";
            } else if (inBlackList) {
                dnsQueryResult.errorType = "inBlackList";
            }
            try {
                localDnsCacheList = Arrays.asList(InetAddress.getAllByName(hostname));
                dnsQueryResult.addresses = localDnsCacheList;
                dnsQueryResult.localAddresses = localDnsCacheList;
                logger.log("[httpdns]从localDns得到" + hostname + "解析结果:" + dnsQueryResult.describe(localDnsCacheList) + " 耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                return localDnsCacheList;
            } finally {
                dnsQueryResult.costMs = System.currentTimeMillis() - startTime;
                dispatchResult(dnsQueryResult);
            }
        }
    }

    public HttpDnsFallbackResolver(HttpDnsLogger httpDnsLogger, DnsSettings dnsSettings, HttpDnsCore httpDnsCore, DomainFilter domainFilter, DnsResultListener dnsResultListener){
        super(httpDnsLogger, dnsSettings, httpDnsCore, domainFilter, dnsResultListener);
    }
    /**
     * Any public field left null is replaced with a default in build; fields the caller set are
     * used as given.
     */
    public static final class Builder {
        public DnsResultListener listener;//结果监听
        public HttpDnsLogger environment;//打印日志的环境
        public DnsSettings cache;//httpdns配置
        public HttpDnsService core;//httpDns核心
        public DomainFilter resultStore;//是否在自定义列表里


        /**
         * Stores a non-null context globally, defaults the logger and settings, and registers the
         * network receiver only when a context is given.
         */
        public final HttpDnsFallbackResolver build(Context context) {
            if (null != context) {
                AppContextHolder.appContext = context;
            }
            if (null == environment) {
                environment = HttpDnsLogger.DEFAULT_LOGGER;
            }
            if (null == cache) {
                cache = new DnsSettings();
            }
            // The network type is read before the default core is created because it is passed
            // into the HttpDnsService constructor.
            DeviceInfo networkType = NetworkTypeUtils.getNetworkType(context);
            if (null != context) {
                NetworkStateReceiver.initNetworkStateReceiver(context);
            }
            if (null == core) {
                core = new HttpDnsService(environment, networkType, new DnsMemoryCache(), new StorageHelper(context));
            }
            if (null == resultStore) {
                resultStore = new DomainFilter();
            }
            DnsResultListener hostRecordFilter;
            // Listener precedence is the builder field, then HttpDnsGlobals.listener, then the
            // first DnsResultListener that ServiceLoader finds under "DnsListener", and finally a
            // new MonitorReporter; ServiceLoader receives the context only if it is not yet
            // initialized.
            if (null == listener) {
                if (HttpDnsGlobals.listener == null) {
                    if (!ServiceLoader.initialized) {
                        ServiceLoader.setContext(context);
                    }
                    List<DnsResultListener> dnsListeners = ServiceLoader.loadServices(DnsResultListener.class, "DnsListener", null);
                    if (dnsListeners != null && dnsListeners.size() > 0) {
                        hostRecordFilter = dnsListeners.get(0);
                    } else {
                        hostRecordFilter = new MonitorReporter();
                    }
                } else {
                    hostRecordFilter = HttpDnsGlobals.listener;
                }
                listener = hostRecordFilter;
            }
            return new HttpDnsFallbackResolver(this.environment, this.cache, this.core, this.resultStore, this.listener);
        }
    }
}
