/*
 * Unchecked exception that badge code throws in debug mode, or uses to wrap a cause.
 */
package com.meituan.android.common.badge;

/**
 * 定义的异常信息
 */
public final class BadgeException extends RuntimeException {

    public BadgeException(String msg) {
        super(msg);
    }

    public BadgeException(Throwable throwable) {
        super(throwable);
    }

}
