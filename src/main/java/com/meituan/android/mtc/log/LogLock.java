/*
 * Empty marker type; MTCLogUtils holds one instance and only null-checks it.
 */
package com.meituan.android.mtc.log;

public final class LogLock {
}
