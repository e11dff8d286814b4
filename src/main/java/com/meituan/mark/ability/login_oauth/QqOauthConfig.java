/*
 * Supplies the passport QQ OAuth setup with the QQ app id, read from the qqAppId property in
 * Mark.props() on each call.
 */
package com.meituan.mark.ability.login_oauth;

import android.annotation.SuppressLint;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.QqOAuthConfig;

public final class QqOauthConfig extends QqOAuthConfig {
    @SuppressLint("RestrictedApi")
    @Override
    public String getQqAppId() {
        return Mark.props().qqAppId();
    }

}
