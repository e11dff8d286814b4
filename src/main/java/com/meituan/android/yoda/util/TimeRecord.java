/*
 * Holds one process-wide mutable timestamp, which starts at 0 until assigned.
 */
package com.meituan.android.yoda.util;

public final class TimeRecord {
    public static long timestamp = 0;
}
