/** Stand-in for the maker's passport OAuth helper: the third-party (WeChat / QQ) authorization apps are a device service that is not here, so no auth intent is built; a result intent is read from the extras the auth page sets. */
package com.meituan.passport.oauthlogin;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.passport.oauthlogin.model.OAuthCredential;

public final class OauthLoginHelper {
    private static final OauthLoginHelper INSTANCE = new OauthLoginHelper();

    public static OauthLoginHelper getInstance() {
        return INSTANCE;
    }

    /** The intent that starts the authorization of [oauthType]; null, as no authorization app is installed. */
    public Intent buildIntent(String oauthType) {
        return null;
    }

    /** The credential of a successful authorization: an auth code (WeChat) or an open id and access token (QQ). */
    public OAuthCredential parseCredential(Intent intent) {
        if (intent == null) {
            return null;
        }
        String provider = intent.getStringExtra("key_extra_oauth_type");
        if (TextUtils.isEmpty(provider)) {
            return null;
        }
        String code = intent.getStringExtra("key_extra_oauth_code");
        if (!TextUtils.isEmpty(code)) {
            return new OAuthCredential(provider, code);
        }
        return new OAuthCredential(provider, intent.getStringExtra("key_extra_oauth_access_token"),
                intent.getStringExtra("key_extra_oauth_open_id"));
    }

    /** The error text of a failed authorization, or null. */
    public String parseErrorMessage(Intent intent) {
        return intent != null ? intent.getStringExtra("key_extra_error_message") : null;
    }
}
