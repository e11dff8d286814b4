/*
 * Carries a short load error code together with a message built from both the code and the text.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.met.mercury.load.core.LoadException;

/**
 * 加载过程中的异常，
 * 记录错误信息
 */
public final class ErrorCodeException extends LoadException {

    public static final int DEFAULT_CODE = 0;

    public ErrorCodeException(short errCode, String message, Throwable cause) {
        // Code 3 with the message "timeout" gives "errCode:3,errMsg: timeout".
        super(errCode, "errCode:" + errCode + ",errMsg: " + message, cause);
    }
}
