/*
 * Single shared instance, passed to null checks in other classes before and after their work.
 */
package com.meituan.android.common.weaver.impl.utils;

public final class WeaverUtilsSentinel {

    public static final WeaverUtilsSentinel INSTANCE = new WeaverUtilsSentinel();
}
