/*
 * Carries an API failure as an unchecked runtime exception that also reports the IError fields: a
 * code, an errno and an error level. Every constructor sets the final code exactly once. Only the
 * three-argument constructor sets errno and level; the others keep the field defaults of 57998 and
 * 2.
 */
package com.meituan.msi.bean;

import android.util.AndroidRuntimeException;

import androidx.annotation.IntRange;

import com.meituan.msi.api.IError;

/**
 * 异常，用于在Java层throw新的ApiException
 */
public class ApiException extends AndroidRuntimeException implements IError {

    public static final int DEFAULT_CODE = 500;

    private static final int ERRNO_INVOKE_API_EXCEPTION = 57998;

    private final String msg;


    @IntRange(from = -999999999L, to = 999999999L)
    private int errno = ERRNO_INVOKE_API_EXCEPTION;

    private int errorLevel = 2;


    private final int code;

    public ApiException(String message,
                        int errorLevel,
                        @IntRange(from = -999999999L, to = 999999999L) int errno) {
        super(message);
        this.code = DEFAULT_CODE;
        this.msg = message;
        this.errorLevel = errorLevel;
        this.errno = errno;
    }

    /**
     * Uses the superclass's no-argument constructor, so the superclass message stays unset and
     * only msg holds the text.
     */
    public ApiException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ApiException() {
        super("clean storage failed");
        this.code = DEFAULT_CODE;
        this.msg = "clean storage failed";
    }

    @Override
    public int getErrorLevel() {
        return errorLevel;
    }

    @Override
    @IntRange(from = -999999999L, to = 999999999L)
    public final int getErrno() {
        return errno;
    }

    public final int getCode() {
        return code;
    }


    /**
     * Overridden to return msg, so the two-argument constructor's text is still reported.
     */
    @Override
    public final String getMessage() {
        return msg;
    }
}
