/*
 * Checked exception carrying a message plus a numeric failure code for login-dialog callbacks.
 */
package com.meituan.passport.onekeylogin.dialog.exception;

/**
 * ClassName: LoginDialogException.java
 * Description: 登录弹窗预处理模块异常
 */
public final class LoginDialogException extends Exception {
    public int code;
    public LoginDialogException(String message, int code) {
        super(message);
        this.code = code;
    }
}
