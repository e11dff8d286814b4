/** Stand-in for the maker's Cronet SDK time helper: the milliseconds between two stamps, -1 when either is missing or they run backwards. */
package com.meituan.cronet.util;

import java.util.Date;

public final class CronetTimeUtil {
    private CronetTimeUtil() {}

    public static long duration(Date start, Date end) {
        if (start == null || end == null || end.getTime() < start.getTime()) {
            return -1L;
        }
        return end.getTime() - start.getTime();
    }
}
