/*
 * Logs every change in the system accessibility state as a warning-level Logan entry, using the
 * activity's localized wording for on or off.
 */
package com.meituan.passport;

import android.view.accessibility.AccessibilityManager;

import com.dianping.networklog.Logan;

public final class AccessibilityListener implements AccessibilityManager.AccessibilityStateChangeListener {

    public final LoginActivity activity;

    public AccessibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        // Both strings are looked up on every callback, though only the one matching enabled goes
        // into the log.
        final String open = this.activity.getResources().getString(R.string.passport_accessibility_open);
        final String close = this.activity.getResources().getString(R.string.passport_accessibility_close);
        Logan.w("LoginActivity-->, Accessibility mode is " + (enabled ? open : close), 3);
    }

}
