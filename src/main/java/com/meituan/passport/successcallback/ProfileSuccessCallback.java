/*
 * Shows the logged-in user through LoginUtils.handleLoginSuccess for an activity or fragment host,
 * but only while userCardEnabled is true. It does no analytics and no finishing.
 */
package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;

public class ProfileSuccessCallback extends BaseSuccessCallback {

    public ProfileSuccessCallback(FragmentActivity activity) {
        super(activity);
    }

    public ProfileSuccessCallback(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final void handleActivitySuccess(Object user, FragmentActivity activity) {
        // A collected or finishing activity is skipped, since the weak reference may have been
        // cleared.
        if (activity != null && !activity.isFinishing() && userCardEnabled) {
            LoginUtils.handleLoginSuccess((User) user, activity, 100, 100, true);
        }
    }

    @Override
    public void handleFragmentSuccess(Object user, Fragment fragment) {
        showUserAvatar((User) user, fragment);
    }

    public void showUserAvatar(User user, Fragment fragment) {
        // Requiring isAdded keeps a detached or null fragment from passing a missing activity on
        // to LoginUtils.
        if (fragment != null && fragment.isAdded() && userCardEnabled) {
            LoginUtils.handleLoginSuccess(user, fragment.getActivity(), 100, 100, true);
        }
    }
}
