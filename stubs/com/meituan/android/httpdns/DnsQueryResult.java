/** Stand-in for the maker's HTTP DNS SDK: what one host lookup did (source, status, addresses, errors), kept per thread for the caller. */
package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DnsQueryResult {
    public static final ThreadLocal<DnsQueryResult> resultHolder = new ThreadLocal<>();

    public String host;
    public String uuid;
    public int ipStack;
    public boolean enabled;
    public int status;
    public int source;
    public int code;
    public long costMs;
    public String errorType;
    public String errorMessage;
    public String clientIp;
    public List<String> ipv4List;
    public List<String> ipv6List;
    public List<InetAddress> addresses;
    public List<InetAddress> localAddresses;

    public String describe(List<InetAddress> list) {
        StringBuilder sb = new StringBuilder("[");
        if (list != null) {
            for (InetAddress address : list) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(address.getHostAddress());
            }
        }
        return sb.append(']').toString();
    }

    public Map<String, Object> getExtras() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("host", String.valueOf(host));
        extras.put("source", source);
        extras.put("status", status);
        extras.put("code", code);
        extras.put("ipStack", ipStack);
        extras.put("costMs", costMs);
        extras.put("enabled", enabled);
        if (errorType != null) {
            extras.put("errorType", errorType);
        }
        if (errorMessage != null) {
            extras.put("errorMessage", errorMessage);
        }
        if (addresses != null) {
            extras.put("addresses", describe(addresses));
        }
        return extras;
    }
}
