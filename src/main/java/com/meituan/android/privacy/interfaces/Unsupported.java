/*
 * Its single method throws a RuntimeException with no message on every call.
 */
package com.meituan.android.privacy.interfaces;

public final class Unsupported {
    public static void fail() {
        throw new RuntimeException();
    }
}
