/*
 * Sets the oauth item's icon as the login button's left drawable, placed from the button's
 * measured width, then replaces the button text with the item's description. getWidth returns 0
 * before layout, so the offset only means something once the button has been measured.
 */
package com.meituan.passport.login.fragment;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.meituan.passport.utils.Utils;

public final class OperatorIconRunnable implements Runnable {

    @NonNull
    public final RecommendLoginFragment loginFragment;

    public OperatorIconRunnable(@NonNull final RecommendLoginFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public void run() {
        final int iconWidth = loginFragment.loginButton.getWidth();
        final int textSize = (int) loginFragment.loginButton.getTextSize();
        // The left offset is half of (width minus text size), less 46dp. For example, width 600
        // and text size 40 at a density where 46dp is 138px gives 280 - 138 = 142.
        final int left = (iconWidth - textSize) / 2 - Utils.dp2px(loginFragment.getContext(), 46.0F);
        final Drawable drawable = loginFragment.getContext().getDrawable(loginFragment.oauthItem.imageRes);
        final int top = 0;
        final int bottom = Utils.dp2px(loginFragment.getContext(), 28.0F);
        final int right = left + Utils.dp2px(loginFragment.getContext(), 28.0F);
        drawable.setBounds(left, top, right, bottom);
        loginFragment.loginButton.setCompoundDrawables(drawable, null, null, null);
        loginFragment.loginButton.setText(loginFragment.oauthItem.desc);
    }
}
