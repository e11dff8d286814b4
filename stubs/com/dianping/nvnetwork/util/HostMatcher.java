/** Stand-in for the maker's network SDK (NV): which URLs may go through the tunnel, whether a host+path matches a pattern, and whether the process is 64-bit. */
package com.dianping.nvnetwork.util;

import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

public final class HostMatcher {
    private HostMatcher() {
    }

    /** An http or https URL with a host. */
    public static boolean isTunnelCandidate(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }

    /** Whether host+path matches the pattern: equal, or a pattern ending in "*" is a prefix of it. */
    public static boolean matches(String hostPath, String pattern) {
        if (hostPath == null || pattern == null) {
            return false;
        }
        return pattern.endsWith("*") ? hostPath.startsWith(pattern.substring(0, pattern.length() - 1)) : hostPath.equals(pattern);
    }

    public static boolean is64Bit() {
        return Build.VERSION.SDK_INT >= 23 && Process.is64Bit();
    }
}
