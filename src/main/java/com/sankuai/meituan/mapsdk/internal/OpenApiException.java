/*
 * Carries a server status code and message as an IOException; toMapException finds it as the cause
 * and maps the code.
 */
package com.sankuai.meituan.mapsdk.internal;

import java.io.IOException;

/**
 * openapi 异常
 */
public final class OpenApiException extends IOException {
    public final int code;
    public final String message;

    public OpenApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
