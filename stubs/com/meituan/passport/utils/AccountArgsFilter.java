package com.meituan.passport.utils;

import androidx.fragment.app.Fragment;

/** Stand-in for the maker's passport AccountArgsFilter: adjusts a page's AccountArgs before it is shown. */
public abstract class AccountArgsFilter {
    public final Fragment fragment;

    public AccountArgsFilter(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract AccountArgs filter(AccountArgs args);
}
