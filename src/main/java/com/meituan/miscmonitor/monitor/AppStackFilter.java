/*
 * Accepts stack frames except null ones and those whose class name contains android.os, java.lang
 * or com.meituan.iomonitor anywhere, for example java.lang.reflect.Method.
 */
package com.meituan.miscmonitor.monitor;

import com.meituan.miscmonitor.util.StackTraceTrimmer;

final class AppStackFilter implements StackTraceTrimmer.StackTraceFilter {

    @Override
    public final boolean accept(StackTraceElement element) {
        if (element == null) {
            return false;
        }
        final String cls = element.getClassName();
        return !cls.contains("android.os") && !cls.contains("java.lang")
                && !cls.contains("com.meituan.iomonitor");
    }
}
