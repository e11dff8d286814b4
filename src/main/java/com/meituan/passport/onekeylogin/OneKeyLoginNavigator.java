/*
 * Chooses which account login page to open and passes it the saved account and password as a
 * Bundle. Recommend mode is turned off first. Display type 1 forces the dynamic-account page;
 * otherwise last login type 1 selects the account-password page, and every other value falls back
 * to the dynamic-account page.
 */
package com.meituan.passport.onekeylogin;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.login.LoginAccountStore;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;

public final class OneKeyLoginNavigator {
    public static void launchLoginPage(FragmentActivity activity) {
        String account = LoginAccountStore.getInstance(activity).getAccount();
        String password = LoginAccountStore.getInstance(activity).getPassword();
        AccountArgs accountArgs = new AccountArgs();
        accountArgs.account = account;
        accountArgs.password = password;
        Bundle args = accountArgs.toBundle();
        RecommendHelper.getInstance().setRecommendMode(false);
        // Display type is checked before last login type, so it wins when both equal 1.
        if (YodaSafeHornUtils.getDisplayType() == 1) {
            Utils.navigateTo(activity, LoginEventSink.DynamicAccount.navigationId, args);
        } else if (LoginAccountStore.getInstance(activity).getLastLoginType() == 1) {
            Utils.navigateTo(activity, LoginEventSink.AccountPassword.navigationId, args);
        } else {
            Utils.navigateTo(activity, LoginEventSink.DynamicAccount.navigationId, args);
        }
    }
}
