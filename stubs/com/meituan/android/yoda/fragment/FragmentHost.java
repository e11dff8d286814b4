/** Stand-in for the maker's risk-verification SDK: the page that can switch a request to another verification type. */
package com.meituan.android.yoda.fragment;

public interface FragmentHost {
    void switchVerifyType(String requestCode, int resultCode);
}
