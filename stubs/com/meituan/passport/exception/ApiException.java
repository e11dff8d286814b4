package com.meituan.passport.exception;

/**
 * Stand-in for the maker's passport ApiException: an error reply of the sign-in service, with its
 * numeric code, its type and the raw data part of the reply.
 */
public class ApiException extends Exception {
    public final int code;
    public final String type;
    public String data;
    private String extraMessage;

    public ApiException(String message, int code, String type) {
        super(message);
        this.code = code;
        this.type = type;
    }

    public ApiException(String message, int code, String type, String data) {
        this(message, code, type);
        this.data = data;
    }

    public ApiException(String message, Throwable cause, int code, String type) {
        super(message, cause);
        this.code = code;
        this.type = type;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    /** The message with the extra message, if any, after it. */
    public String getAllMessage() {
        String message = getMessage();
        return extraMessage == null ? message : message + " " + extraMessage;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", type=" + type + ", message=" + getMessage() + "}";
    }
}
