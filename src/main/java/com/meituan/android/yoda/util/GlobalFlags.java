/*
 * Holds one process-wide mutable boolean flag, which is false until some code sets it.
 */
package com.meituan.android.yoda.util;

public final class GlobalFlags {
    public static boolean enabled = false;
}
