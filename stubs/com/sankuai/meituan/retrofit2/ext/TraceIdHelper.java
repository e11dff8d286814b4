/** Stand-in for the retrofit extension's trace id helper: a new id that ties one request's reports together. */
package com.sankuai.meituan.retrofit2.ext;

import java.util.UUID;

public final class TraceIdHelper {
    private TraceIdHelper() {
    }

    public static String getTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
