/*
 * Forwards a click from the click-action framework straight to the fragment's onLoginClick. The
 * clicked view is ignored, so every view bound to this action starts the same login.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.passport.clickaction.ClickActionListener;

public final class LoginClickAction implements ClickActionListener {

    @NonNull
    public final RecommendLoginFragment loginFragment;

    public LoginClickAction(@NonNull final RecommendLoginFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        loginFragment.onLoginClick();
    }
}
