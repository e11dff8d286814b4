/** Stand-in for the maker's risk-verification SDK: an activity told which verification list the user switched to. */
package com.meituan.android.yoda.interfaces;

public interface VerifyListSwitchCallback {
    void onVerifyListSwitch(String requestCode, int listIndex);
}
