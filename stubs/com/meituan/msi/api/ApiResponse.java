/** Stand-in for the maker's JS bridge response status codes. */
package com.meituan.msi.api;

public final class ApiResponse {
    public static final int OK = 200;
    public static final int API_EXCEPTION = 500;

    private ApiResponse() {
    }
}
