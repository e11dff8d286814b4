/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the privacy consent state (null = not asked yet). */
package com.ztuni.impl;

public final class PrivacyChecker {
    private PrivacyChecker() {}

    public static volatile Boolean granted;

    public static boolean isGranted() {
        return Boolean.TRUE.equals(granted);
    }
}
