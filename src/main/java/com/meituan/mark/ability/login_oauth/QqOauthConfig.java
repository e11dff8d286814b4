package com.meituan.mark.ability.login_oauth;

import android.annotation.SuppressLint;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.k;

public final class QqOauthConfig extends k {
    @SuppressLint("RestrictedApi")
    @Override
    public String a() {
        // The QQ app id is read from Mark.props on each call, not stored.
        return Mark.props().qqAppId();
    }

}
