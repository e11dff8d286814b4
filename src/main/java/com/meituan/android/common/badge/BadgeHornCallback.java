/*
 * Applies a remote config payload to BadgeSwitch.enabled.
 */
package com.meituan.android.common.badge;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class BadgeHornCallback implements HornCallback {

    @Override
    public void onChanged(boolean success, String result) {
        try {
            if (BadgeEngine.shouldLog(0)) {
                BadgeEngine.log(0, "enable: " + success + " config: " + result, null);
            }
            // A failed or empty payload leaves the switch as it was.
            if (!success || TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            // A missing badgeOn key turns reporting on, e.g. {} sets enabled to true.
            BadgeSwitch.enabled = jsonObject.optBoolean("badgeOn", true);

        } catch (Throwable e) {
            // Parse errors are only logged, but in debug mode logError throws out of onChanged.
            if (BadgeEngine.shouldLog(3)) {
                BadgeEngine.logError("badge_bc", new BadgeException(e));
            }
        }
    }

}
