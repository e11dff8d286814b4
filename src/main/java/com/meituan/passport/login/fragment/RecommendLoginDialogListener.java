/*
 * Handles the error dialog that RecommendLoginFragment.onFail opens. The retrieval choice opens
 * the password page. The dynamic-login choice navigates the login activity's fragment container to
 * the dynamic account destination and leaves recommend mode.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.IdRes;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.dialogs.ErrorMessageDialog;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.retrieve.RetrievePassportActivity;
import com.meituan.passport.utils.PassportLog;
import com.sankuai.meituan.navigation.Navigation;

public final class RecommendLoginDialogListener implements ErrorMessageDialog.Listener {
    public final RecommendLoginFragment fragment;

    public RecommendLoginDialogListener(RecommendLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetrievePassword() {
        // Both the number and the country code are passed as empty strings, so retrieval opens
        // without a prefilled mobile.
        if (fragment.isAdded()) {
            //跳转至找回密码页面
            RetrievePassportActivity.openPasswordPage(fragment.getActivity(), "","");
        }
    }

    @Override
    public final void onJumpToDynamicLogin() {
        if (fragment.isAdded() && fragment.getActivity() != null) {
            RecommendHelper helper = RecommendHelper.getInstance();
            FragmentActivity activity = fragment.getActivity();
            int destinationId = LoginEventSink.DynamicAccount.navigationId;
            Bundle bundle = new Bundle();
            // Navigation is tried only inside LoginActivity, with an empty bundle. Recommend mode
            // is cleared only after navigate returns without throwing. A failure is logged rather
            // than rethrown, which leaves the current screen in place.
            if (activity instanceof LoginActivity) {
                try {
                    Navigation.findNavController(activity, IdRes.fragment_container).navigate(destinationId, bundle, null);
                    helper.setRecommendMode(false);
                } catch (Exception e) {
                    PassportLog.logMessage("jumpToTargetByNavigation failed", "e =" + e.getMessage(), "");
                }
            } else {
                PassportLog.logMessage("jumpToTargetByNavigation failed for not LoginActivity", "", "");
            }
        }
    }
}
