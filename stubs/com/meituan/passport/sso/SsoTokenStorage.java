package com.meituan.passport.sso;

import android.content.Context;

/**
 * Stand-in for the maker's passport SsoTokenStorage: when the signed-in user's token was last
 * stored (UserCenter writes it on every login and user update).
 */
public final class SsoTokenStorage {
    public static final String PREFS = "passport_user_center";
    public static final String KEY_TOKEN_UPDATE_TIME = "token_update_time";

    private SsoTokenStorage() {
    }

    /** The time of the last token write, in milliseconds; 0 when none was written. */
    public static long getTokenUpdateTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_TOKEN_UPDATE_TIME, 0L);
    }
}
