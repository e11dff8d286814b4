/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): applies the user's privacy consent to the SDK. */
package com.ztuni.impl;

public final class PrivacyGrant {
    public void apply() {
        PrivacyChecker.granted = Boolean.TRUE;
    }
}
