/*
 * Unchecked base type for all network failures, carrying a numeric code along with the message and
 * cause.
 */
package com.fenrevik.aiyum.foundation.network;

public class YumNetworkErrorBase extends RuntimeException {
    private final int code;

    public YumNetworkErrorBase(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
