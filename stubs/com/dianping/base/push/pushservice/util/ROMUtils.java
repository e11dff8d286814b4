/** Stand-in for the maker's push SDK: tells the phone maker's ROM from the build properties. */
package com.dianping.base.push.pushservice.util;

import android.os.Build;

import java.util.List;

public final class ROMUtils {
    /** True on an Honor phone. */
    public static final boolean isHonorRom = "HONOR".equalsIgnoreCase(Build.MANUFACTURER)
            || "HONOR".equalsIgnoreCase(Build.BRAND);

    private ROMUtils() {
    }

    /** True on a Huawei or Honor phone (the ROMs that take Huawei's services). */
    public static boolean a() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HUAWEI".equalsIgnoreCase(Build.BRAND)
                || isHonorRom;
    }

    /** The "honor push" switch as sent by the config service. */
    public static final class HonorControl {
        public ControlData data;

        public static final class ControlData {
            public boolean enabled;
            public List<String> packageList;
        }
    }
}
