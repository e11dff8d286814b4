/*
 * Accepts only non-null stack frames whose class name contains "meituan" anywhere.
 */
package com.meituan.miscmonitor.monitor;

import com.meituan.miscmonitor.util.StackTraceTrimmer;

final class MeituanStackFilter implements StackTraceTrimmer.StackTraceFilter {

    @Override
    public final boolean accept(StackTraceElement element) {
        if (element == null) {
            return false;
        }
        return element.getClassName().contains("meituan");
    }
}
