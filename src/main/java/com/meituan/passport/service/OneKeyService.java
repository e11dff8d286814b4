/*
 * One-key login: execute builds the login observable from LoginBranchFunc with this service and 1,
 * then runs it as a RequestTask with a fragment-based exception handler and the service's
 * callback.
 */
package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.onekeylogin.service.LoginBranchFunc;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public final class OneKeyService extends BaseLoginService<WrappedParams<String>, User> {

    @Override
    public final void execute() {
        // Needs a fragment, not just an activity; with none, nothing runs and the callback is
        // never called. The fragment must also be attached, because its activity's fragment
        // manager is used below.
        Fragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        Observable observable = ObservableUtils.combineLatestFlatMap(new LoginBranchFunc(this, 1));
        RequestTask task = new RequestTask<User>();
        task.errorHandler = buildFragmentExceptionHandler(fragment);
        task.attach(activity.getSupportFragmentManager());
        task.observable = observable;
        task.setCallback(callback);
        task.execute();
    }
}
