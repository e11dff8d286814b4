/** Stand-in for the maker's risk-verification SDK: takes a verification list the user chose to the page that switches to it. */
package com.meituan.android.yoda.fragment;

public final class VerifyListSwitchHandler {
    public final BaseVerifyFragment fragment;

    public VerifyListSwitchHandler(BaseVerifyFragment fragment) {
        this.fragment = fragment;
    }
}
