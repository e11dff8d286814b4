/*
 * Mirrors each boolean state change onto the enabled flag of the held fragment's login button, so
 * the button follows whatever state source notifies this listener.
 */
package com.meituan.passport.login.fragment;

import androidx.annotation.NonNull;

import com.meituan.passport.module.StateListener;

public final class LoginButtonEnabledListener implements StateListener {
    @NonNull
    public final RecommendLoginFragment loginFragment;

    public LoginButtonEnabledListener(@NonNull RecommendLoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onStateChanged(boolean value) {
        loginFragment.loginButton.setEnabled(value);
    }
}
