/*
 * Toggles the title bar's manage button between its manage and exit labels and switches delete
 * mode on the current multi-account fragment to match. The current fragment is the primary
 * navigation fragment of the navigation host in the fragment container. Each click is reported
 * with the label that was showing before the toggle.
 */
package com.meituan.passport;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.login.fragment.MultipleRecommendFragment;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.fragment.NavHostFragment;

public final class NavigationClickListener implements View.OnClickListener {
    public final LoginActivity.LoginDialogHandler handler;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentActivity activity = handler.activity;
        Fragment current;
        // Any failure in the lookup is logged and treated as no current fragment, so the label
        // still toggles and the report gets null.
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
            if (fragment instanceof NavHostFragment) {
                current = ((NavHostFragment) fragment).getChildFragmentManager().getPrimaryNavigationFragment();
            } else {
                current = null;
            }
        } catch (Throwable e) {
            PassportLog.logMessage("jumpToTargetByNavigation failed",
                    new StringBuilder("e =").append(e.getMessage()).toString(), "");
            current = null;
        }
        String manageText = handler.activity.getString(StringRes2.passport_menu_manager);
        String exitText = Utils.getString(StringRes2.passport_menu_manager_exit);
        // The visible label decides the direction: showing the manage text enters delete mode and
        // shows exit; any other text, including exit, leaves delete mode and restores manage.
        if (TextUtils.equals(handler.activity.titleBar.getManagerText(), manageText)) {
            handler.activity.titleBar.setManagerText(exitText);
            LoginAnalytics.getInstance().reportManagerClick(current, manageText);
            if (current instanceof MultipleRecommendFragment) {
                ((MultipleRecommendFragment) current).setDeleteMode(true);
            }
        } else {
            handler.activity.titleBar.setManagerText(manageText);
            LoginAnalytics.getInstance().reportManagerClick(current, exitText);
            if (current instanceof MultipleRecommendFragment) {
                ((MultipleRecommendFragment) current).setDeleteMode(false);
            }
        }
    }

    public NavigationClickListener(LoginActivity.LoginDialogHandler handler) {
        this.handler = handler;
    }
}
