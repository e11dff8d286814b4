package com.meituan.metrics.traffic.report;

import java.util.HashMap;

/** Stand-in for the maker's metrics SDK: the reason phrases of the HTTP status codes. */
public final class ResponseCodes {
    public static final HashMap<Integer, String> codeMap = new HashMap<>();

    static {
        codeMap.put(200, "OK");
        codeMap.put(204, "No Content");
        codeMap.put(206, "Partial Content");
        codeMap.put(301, "Moved Permanently");
        codeMap.put(302, "Found");
        codeMap.put(304, "Not Modified");
        codeMap.put(400, "Bad Request");
        codeMap.put(401, "Unauthorized");
        codeMap.put(403, "Forbidden");
        codeMap.put(404, "Not Found");
        codeMap.put(500, "Internal Server Error");
        codeMap.put(502, "Bad Gateway");
        codeMap.put(503, "Service Unavailable");
        codeMap.put(504, "Gateway Timeout");
    }

    private ResponseCodes() {
    }
}
