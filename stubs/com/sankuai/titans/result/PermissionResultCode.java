/**
 * Stand-in for the maker's web container: the result codes handed to pages for a permission
 * request: 2 granted, -4 denied for good, -7 denied (may be asked again), 0 nothing asked. The
 * fragment's codes are the page's codes.
 */
package com.sankuai.titans.result;

public final class PermissionResultCode {
    public static final int GRANTED = 2;
    public static final int DENIED_FOREVER = -4;
    public static final int DENIED = -7;

    private PermissionResultCode() {
    }

    public static int getResultCode(int code) {
        return code;
    }
}
