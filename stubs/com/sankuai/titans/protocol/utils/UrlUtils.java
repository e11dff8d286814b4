/** Stand-in for the maker's Titans web container: URL helpers. */
package com.sankuai.titans.protocol.utils;

import android.net.Uri;

import java.util.Collection;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** True when the URL's host is one of {@code suffixes} or a subdomain of one. */
    public static boolean hostEndWith(String url, Collection<String> suffixes) {
        if (url == null || suffixes == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String suffix : suffixes) {
            if (suffix == null || suffix.isEmpty()) {
                continue;
            }
            String s = suffix.toLowerCase();
            String bare = s.startsWith(".") ? s.substring(1) : s;
            if (host.equals(bare) || host.endsWith("." + bare)) {
                return true;
            }
        }
        return false;
    }
}
