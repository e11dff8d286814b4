/*
 * Holds a single ImmediateReport instance, which the JVM creates lazily the first time
 * SingletonHolder is accessed.
 */
package com.meituan.android.common.statistics.immediatereport;

public final class ImmediateReport {


    private ImmediateReport() {
    }


    /**
     * 静态内部类单例
     */
    public static final class SingletonHolder {
        public static final ImmediateReport INSTANCE = new ImmediateReport();

        private SingletonHolder() {
        }
    }
}
