/*
 * Account-argument filter that marks every AccountArgs it handles as forced login, changing the
 * passed object in place and returning that same object.
 */
package com.meituan.passport.login.fragment;

import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.AccountArgsFilter;

public final class ForceLoginFilter extends AccountArgsFilter {
    public ForceLoginFilter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final AccountArgs filter(AccountArgs args) {
        args.forceLogin = true;
        return args;
    }
}
