/**
 * Stand-in for the maker's preinstall channel reader (under its shrunk name): a phone maker's
 * preinstalled build names its channel in the system property ro.preinstall.channel and its
 * vendor in ro.preinstall.vendor; "" when the phone has none.
 */
package com.sankuai.meituan.preloaded.channel;

import java.lang.reflect.Method;

public final class a {
    private a() {
    }

    /** Returns the preinstall channel; appends it to channel and the vendor to vendor. */
    public static String b(StringBuilder channel, StringBuilder vendor) {
        String value = property("ro.preinstall.channel");
        channel.append(value);
        vendor.append(property("ro.preinstall.vendor"));
        return value;
    }

    private static String property(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
