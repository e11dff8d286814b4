/** Stand-in for the metrics SDK's system property reader: android.os.SystemProperties through reflection. */
package com.meituan.metrics.util;

public final class SystemPropertyUtil {
    private SystemPropertyUtil() {
    }

    /** The property's value, or def when it is unset or can't be read. */
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, def);
            return value instanceof String ? (String) value : def;
        } catch (Throwable e) {
            return def;
        }
    }
}
