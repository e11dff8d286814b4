/*
 * Shows the logged-in user for an activity or fragment host. For an activity built with a nonzero
 * result code, it then finishes that activity with the code through LoginFinisher.
 */
package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginFinisher;
import com.meituan.passport.utils.LoginUtils;

public class ShowUserSuccessCallback extends BaseSuccessCallback {

    /**
     * Zero means no finish, and the fragment constructor leaves it at zero. A nonzero code
     * finishes the activity even when userCardEnabled is false.
     */
    public int resultCode = 0;

    public ShowUserSuccessCallback(FragmentActivity activity, int resultCode) {
        super(activity);
        this.resultCode = resultCode;
    }

    public ShowUserSuccessCallback(Fragment fragment) {
        super(fragment);
    }


    @Override
    public final void handleActivitySuccess(Object user, FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (userCardEnabled) {
                LoginUtils.handleLoginSuccess((User) user, activity, 200, 200, true);
            }
            if (this.resultCode != 0) {
                LoginFinisher.getInstance().finishWithResult(activity, resultCode);
            }
        }
    }

    @Override
    public void handleFragmentSuccess(Object user, Fragment fragment) {
        showUserAvatar((User) user, fragment);
    }

    public void showUserAvatar(User user, Fragment fragment) {
        // Uses the same user-card gate as the activity path but checks isAdded instead of
        // isFinishing. It never finishes anything.
        if (fragment != null && fragment.isAdded() && userCardEnabled) {
            LoginUtils.handleLoginSuccess(user, fragment.getActivity(), 200, 200, true);
        }
    }
}
