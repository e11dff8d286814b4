/** Stand-in for the maker's passport interface of the one-key login dialog module (loaded by key "passport.operatorlogin.dialog"). */
package com.meituan.passport.api;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public interface OperatorLoginDialogProvider {
    void showOperatorLoginDialog(FragmentActivity activity, Map<String, String> params);

    void hideOperatorLoginDialog(FragmentActivity activity);

    String getChinaMobileSecurityPhone();
}
