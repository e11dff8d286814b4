/** Stand-in for the maker's network controller: whether a host+path matches one of the patterns (a trailing "*" matches any rest). */
package com.sankuai.meituan.kernel.net.controller.strategy;

import java.util.List;

public final class PatternMatcher {
    private PatternMatcher() {
    }

    public static boolean matches(String path, List<String> patterns) {
        if (path == null || patterns == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (pattern == null) {
                continue;
            }
            if (pattern.endsWith("*") ? path.startsWith(pattern.substring(0, pattern.length() - 1)) : path.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
