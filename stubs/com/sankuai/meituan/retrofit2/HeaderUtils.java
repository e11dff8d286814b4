package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

/** Stand-in for the maker's retrofit: header lookups shared by interceptors. */
public final class HeaderUtils {
    private HeaderUtils() {
    }

    public static String headerValue(String name, List<Header> headers) {
        if (name == null || headers == null) {
            return null;
        }
        for (Header header : headers) {
            if (name.equalsIgnoreCase(header.name)) {
                return header.value;
            }
        }
        return null;
    }

    /** Same rule as HTTP: HEAD and 1xx/204/304 carry no body unless a length or chunking says so. */
    public static boolean hasBody(String method, RawResponse response) {
        if ("HEAD".equalsIgnoreCase(method)) {
            return false;
        }
        int code = response.code();
        if ((code < 100 || code >= 200) && code != 204 && code != 304) {
            return true;
        }
        String length = headerValue("Content-Length", response.headers());
        if (length != null) {
            try {
                if (Long.parseLong(length.trim()) > 0) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return "chunked".equalsIgnoreCase(headerValue("Transfer-Encoding", response.headers()));
    }
}
