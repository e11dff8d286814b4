/*
 * Bit-flag helpers for the controller's feature mask: a containment test and a readable list of
 * flag names for logs.
 */
package com.sankuai.meituan.kernel.net.controller;

public final class NetFeatureFlags {
    public static String featureTypeToString(int featureType) {
        StringBuilder sb = new StringBuilder();
        if (hasFlag(featureType, 1)) {
            sb.append("FirstLaunch | ");
        }
        if (hasFlag(featureType, 2)) {
            sb.append("KeyConservation | ");
        }
        if (hasFlag(featureType, 4)) {
            sb.append("HighCongestion | ");
        }
        if (hasFlag(featureType, 8)) {
            sb.append("WeakNet | ");
        }
        if (hasFlag(featureType, 16)) {
            sb.append("UnknownNet | ");
        }
        if (sb.length() == 0) {
            sb.append("Normal");
        } else {
            // Drops the trailing " | ". Mask 9 prints "FirstLaunch | WeakNet", while bit 32 alone
            // prints "Normal" because it has no label.
            sb.setLength(sb.length() - 3);
        }
        return sb.toString();
    }

    /**
     * True only when all bits of flag are set in type. A flag of 0 always matches.
     */
    public static boolean hasFlag(int type, int flag) {
        return (type & flag) == flag;
    }
}
