/*
 * Provides one lazily created settings object, which holds no state.
 */
package com.sankuai.meituan.skyeye.library.core;

public final class ReportSettings {
    public static ReportSettings instance;

    /**
     * Double-checked locking: the inner check stops two racing threads from creating two
     * instances.
     */
    public static ReportSettings getInstance() {
        if (instance == null) {
            synchronized (ReportSettings.class) {
                if (instance == null) {
                    instance = new ReportSettings();
                }
            }
        }
        return instance;
    }

    private ReportSettings() {
    }
}
