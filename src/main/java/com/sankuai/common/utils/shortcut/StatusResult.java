/*
 * Holds a status code and message; the no-argument constructor gives code 200 and an empty
 * message.
 */
package com.sankuai.common.utils.shortcut;

/**
 * 状态码及描述信息，默认 200
 */
public final class StatusResult {
    public int code;

    public String message;

    public StatusResult() {
        this(200, "");
    }

    public StatusResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
