/*
 * Holds an HTTP status code as a throwable, and ErrorBuilder pairs a status code with a message.
 */
package com.meituan.android.edfu.cardscanner.rx;

public final class HttpException extends Throwable {
    public int statusCode;

    public HttpException(int statusCode2) {
        this.statusCode = statusCode2;
    }

    public static final class ErrorBuilder {
        public int code;
        public String message;
    }
}
