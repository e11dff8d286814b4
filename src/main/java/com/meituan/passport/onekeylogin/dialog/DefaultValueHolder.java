/*
 * Enum singleton holding one mutable string, read by the login dialog as its fallback phone
 * number.
 */
package com.meituan.passport.onekeylogin.dialog;

public enum DefaultValueHolder {
    INSTANCE;

    public String value;
}
