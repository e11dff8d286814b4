/*
 * Holds one OAuth login result for a provider, either an access token with an openId or an
 * authorization code, plus an optional extra string that the login requests forward.
 */
package com.meituan.passport.oauthlogin.model;

import android.text.TextUtils;

import org.json.JSONObject;

public final class OAuthCredential {
    public String accessToken;
    public String openId;
    public final String provider;
    public String authCode;
    public String extra;

    public OAuthCredential(String provider, String accessToken, String openId) {
        this.provider = provider;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    /**
     * Returns {key: value} as JSON text, or the empty string when either argument is null or
     * empty; for example ("appid", "wx1") gives {"appid":"wx1"}.
     */
    public final String buildJsonParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(key, value);
            } catch (Exception e) {
            }
            return jsonObject.toString();
        }
        return "";
    }

    public OAuthCredential(String provider, String authCode) {
        this.provider = provider;
        this.authCode = authCode;
    }
}
