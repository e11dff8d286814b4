/*
 * Runs the account verify login for an AccountRequest. The observable comes from CompositeCallback
 * over this service, errors go to an activity exception handler, and success goes straight to
 * callback. Without an activity it returns at once.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.CompositeCallback;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.AccountRequest;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public final class VerifyLoginService extends BaseLoginService<AccountRequest, User> {
    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // CompositeCallback is cast to rx Func2 for combineLatestFlatMap; unlike the other
        // services here, no resume handler is set on this task.
        Observable observable = ObservableUtils.combineLatestFlatMap((rx.functions.Func2) new CompositeCallback(this));
        RequestTask task = new RequestTask<User>();
        task.errorHandler = buildActivityExceptionHandler(activity);
        task.attach(activity.getSupportFragmentManager());
        task.observable = observable;
        task.setCallback(callback);
        task.execute();
    }
}
