/*
 * Identifies the device's vendor ROM by reading system properties through the getprop shell
 * command, falling back to Build fields. isRom works out a ROM label and a version string once and
 * caches both in public static fields, so later calls only compare against the cached label.
 * getSystemProperty runs each probe.
 */
package com.sankuai.common.utils.shortcut;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 判断手机厂商方法
 */

public final class RomUtils {

    /**
     * Cached ROM label: while it is null, isRom runs the probes, and once it is set it is never
     * recomputed.
     */
    public static String romName;

    public static String romVersion;

    public static boolean isRom(String romName) {
        if (RomUtils.romName != null) {
            return RomUtils.romName.equals(romName);
        }

        // Probes run in a fixed order and the first non-empty result wins, so a device exposing
        // two of these properties gets the earlier label; each test also leaves the probed text in
        // romVersion.
        if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
            RomUtils.romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
            RomUtils.romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
            RomUtils.romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
            RomUtils.romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
            RomUtils.romName = "SMARTISAN";
        } else if (!TextUtils.isEmpty(romVersion = Build.DISPLAY)
                && romVersion.toUpperCase().contains("FLYME")) {
            RomUtils.romName = "FLYME";
        } else {
            // With no recognised property, the version becomes the literal unknown and the label
            // is the upper-cased manufacturer; for example, a manufacturer of acme gives ACME.
            romVersion = "unknown";
            String m = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(m)) {
                if (m.toUpperCase().contains("NUBIA")) {
                    RomUtils.romName = "NUBIA";
                } else {
                    RomUtils.romName = m.toUpperCase();
                }
            }
        }
        return RomUtils.romName.equals(romName);
    }

    /**
     * Returns the first line the command prints, or null if the command can't be started or read;
     * the reader is closed in finally on both paths.
     */
    public static String getSystemProperty(String systemProperties) {
        BufferedReader inStream = null;
        String propName = "getprop " + systemProperties;
        try {
            Process lgProp = Runtime.getRuntime().exec(propName);
            inStream = new BufferedReader(new InputStreamReader(lgProp.getInputStream()), 1024);
            return inStream.readLine();
        } catch (IOException ex) {
            return null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ie) {

                }
            }
        }
    }
}
