/*
 * Lazily creates one process-wide wrapper around the private privacy_prefs SharedPreferences file
 * and reads the privacy-agreement flag from it.
 */
package com.fenrevik.aiyum.feature.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrivacyPrefs {

    public final SharedPreferences prefs;

    public static PrivacyPrefs instance;

    public PrivacyPrefs(Context context) {
        // Goes through the application context, so the wrapper kept in instance holds no activity.
        prefs = context.getApplicationContext()
                .getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrivacyPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPrefs(context);
        }
        return instance;
    }

    public final boolean hasAgreedPrivacy() {
        // Returns false when the key was never written.
        return prefs.getBoolean("has_agree_privacy", false);
    }

}
