/** Stand-in for the maker's passport QQ bind bridge handler: builds the bind parameter from an OAuth credential. */
package com.meituan.passport.oauthlogin.jsbridge;

import com.meituan.passport.oauthlogin.model.OAuthCredential;

public final class QQBindJSHandler {

    private QQBindJSHandler() {
    }

    /** The credential's token, or its auth code when it has no token, as a one-entry JSON object. */
    public static String buildParam(OAuthCredential credential) {
        if (credential.accessToken != null && !credential.accessToken.isEmpty()) {
            return credential.buildJsonParam("accessToken", credential.accessToken);
        }
        return credential.buildJsonParam("authCode", credential.authCode);
    }
}
