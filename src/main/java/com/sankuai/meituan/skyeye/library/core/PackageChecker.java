/*
 * Compares the package name of the application held in the singleton field with one fixed package;
 * a null field yields false.
 */
package com.sankuai.meituan.skyeye.library.core;

public final class PackageChecker {
    public static boolean isMeituanApp() {
        return "com.sankuai.meituan".equals(com.meituan.android.singleton.a.a != null
                ? com.meituan.android.singleton.a.a.getPackageName() : null);
    }
}
