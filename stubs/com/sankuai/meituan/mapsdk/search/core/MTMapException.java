/** Stand-in for the maker's map search exception: a search failure with its error code and reason. */
package com.sankuai.meituan.mapsdk.search.core;

public class MTMapException extends Exception {
    private final int code;
    private final String reason;

    public MTMapException(int code) {
        this(code, "", "error code " + code);
    }

    public MTMapException(int code, String detail, String reason) {
        super(reason);
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
