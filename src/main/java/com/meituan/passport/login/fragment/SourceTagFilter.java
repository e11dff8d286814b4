/*
 * Account-argument filter that copies the sourceTag given at construction onto each AccountArgs it
 * handles, changing the passed object in place and returning it; a null tag is copied as null.
 */
package com.meituan.passport.login.fragment;

import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.AccountArgsFilter;

public final class SourceTagFilter extends AccountArgsFilter {
    public final String sourceTag;

    public SourceTagFilter(Fragment fragment, String sourceTag) {
        super(fragment);

        this.sourceTag = sourceTag;
    }

    @Override
    public final AccountArgs filter(AccountArgs args) {
        args.sourceTag = this.sourceTag;

        return args;
    }
}
