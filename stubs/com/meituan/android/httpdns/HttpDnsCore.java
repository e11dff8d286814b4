/**
 * Stand-in for the maker's HTTP DNS SDK core: asks the DNS scheduler (at the last addresses it
 * stored) for a host's records over HTTP, keeps them in the memory cache, and probes the IP stack.
 */
package com.meituan.android.httpdns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpDnsCore implements NetworkStateReceiver.Listener {
    public static final String DEFAULT_DNS_TYPE = "httpdns";
    /** The host whose records tell the scheduler's own addresses. */
    public static String recordType = "httpdns.scheduler";
    /** 0 IPv4, 1 IPv6 only, 2 both. */
    public static volatile int ipStack;

    public final HttpDnsLogger logger;
    public final DeviceInfo deviceInfo;
    public final DnsMemoryCache cache;
    public final StorageHelper storage;
    public final Object lock = new Object();
    public String uuid;
    public volatile String ipv4;
    public volatile String ipv6;
    public volatile boolean initialStage = true;
    public volatile boolean refreshing;

    public HttpDnsCore(HttpDnsLogger logger, DeviceInfo deviceInfo, DnsMemoryCache cache, StorageHelper storage) {
        this.logger = logger;
        this.deviceInfo = deviceInfo;
        this.cache = cache;
        this.storage = storage;
        this.uuid = HttpDnsConfig.getInstance().uuid;
        refreshIpStack();
    }

    public final void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    public final boolean isReachable(String ip) {
        return !StringUtils.isEmpty(ip) && IpOptimizer.isReachable(ip, 3000);
    }

    public final void refreshIpStack() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        ThreadPoolHolder.execute(new IpStackRefreshTask(this));
    }

    public final Map<String, String> buildParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", String.valueOf(HttpDnsConfig.getInstance().appId));
        params.put("uuid", uuid == null ? "" : uuid);
        params.put("net", String.valueOf(deviceInfo));
        return params;
    }

    /** The memory cache's record of the host, else the scheduler's answer. */
    public final DnsResult query(String hostname, DnsQueryResult result) {
        DnsRecord cached = cache == null ? null : cache.get(hostname);
        if (cached != null) {
            return new DnsResult(cached, 1);
        }
        DnsRecord record = queryRecord(hostname, false, buildParams(), result);
        if (record != null) {
            if (cache != null) {
                cache.put(hostname, record);
            }
            return new DnsResult(record, 2);
        }
        return new DnsResult(null, 0);
    }

    public final DnsRecord queryRecord(String hostname, boolean scheduler, Map<String, String> params, DnsQueryResult result) {
        String server;
        synchronized (lock) {
            server = ipStack == 1 && !StringUtils.isEmpty(ipv6) ? "[" + ipv6 + "]" : ipv4;
        }
        if (StringUtils.isEmpty(server)) {
            if (result != null) {
                result.errorType = "networkError";
                result.errorMessage = "no scheduler address";
            }
            return null;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder("http://").append(server).append("/dns?dm=")
                    .append(URLEncoder.encode(hostname, "UTF-8"));
            if (scheduler) {
                url.append("&scheduler=1");
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return DnsRecordParser.parseRecord(out.toString("UTF-8"), hostname, result);
        } catch (Exception e) {
            if (result != null) {
                result.errorType = "networkError";
                result.errorMessage = e.toString();
            }
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void onNetworkChanged(DeviceInfo networkType) {
        if (cache != null) {
            cache.clear();
        }
        refreshIpStack();
    }
}
