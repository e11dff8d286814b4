/*
 * Holds a process-wide request id string that is assigned once when the class loads.
 */
package com.meituan.android.common.locate.repo.request;

public final class RequestId {
    public static String requestId;

    static {
        String.valueOf(System.currentTimeMillis());
        requestId = "1";
    }
}
