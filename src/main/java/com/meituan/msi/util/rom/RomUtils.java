/*
 * Detects the device's ROM family once and caches it in romType, so later isRom calls only compare
 * strings. Detection probes vendor system properties in a fixed order where the first non-empty
 * one wins, then checks the build display string, and otherwise uses the upper-cased manufacturer.
 * getSystemProperty reaches android.os.SystemProperties.get by reflection and caches the class and
 * method after the first lookup.
 */
package com.meituan.msi.util.rom;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.msi.log.MsiLog;

import java.lang.reflect.Method;

/**
 * MIUI
 * EMUI
 * FLYME
 * OPPO
 * VIVO
 * SMARTISAN
 */
public final class RomUtils {

    public static String romType;

    public static boolean isRom(final String rom) {
        // The comparison is case-sensitive, so callers must pass upper-case names such as "MIUI".
        if (romType != null) {
            return romType.equals(rom);
        }

        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            romType = "MIUI";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            romType = "EMUI";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            romType = "OPPO";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            romType = "VIVO";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"))) {
            romType = "SMARTISAN";
        } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
            romType = "FLYME";
        } else {
            // Example: a manufacturer of "abc" with no matching vendor property caches "ABC".
            romType = Build.MANUFACTURER.toUpperCase();
        }

        return romType.equals(rom);
    }


    public static Class systemPropertiesClass;
    public static Method getSystemPropertyMethod;

    public static String getSystemProperty(String name) {
        if (systemPropertiesClass == null) {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getSystemPropertyMethod = systemPropertiesClass.getMethod("get", String.class);
            } catch (Exception e) {
                MsiLog.e(e.getMessage());
            }
        }

        // Any invocation failure, including a lookup that never found the method, yields an empty
        // string, which isRom treats as an absent property.
        try {
            return (String) getSystemPropertyMethod.invoke(null, name);
        } catch (Exception e) {
        }

        return "";
    }
}
