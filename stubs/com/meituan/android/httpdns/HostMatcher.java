/** Stand-in for the maker's HTTP DNS SDK: whether a host is in a list of host patterns ("*.example.com" matches its subdomains). */
package com.meituan.android.httpdns;

import java.util.List;

public final class HostMatcher {
    private HostMatcher() {
    }

    public static boolean matches(String host, List<String> patterns) {
        if (host == null || patterns == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (pattern == null) {
                continue;
            }
            if (pattern.equals(host) || "*".equals(pattern)
                    || (pattern.startsWith("*.") && host.endsWith(pattern.substring(1)))) {
                return true;
            }
        }
        return false;
    }
}
