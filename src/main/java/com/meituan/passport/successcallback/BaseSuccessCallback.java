/*
 * Routes a login result to whichever host the callback was built with. Each constructor stores one
 * weak reference, and onSuccess sends the result to the matching abstract handler. The public
 * flags default to true and are read by subclasses to turn reporting, dialog or user-card steps
 * off.
 */
package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ResultCallback;

import java.lang.ref.WeakReference;

abstract public class BaseSuccessCallback<T> implements ResultCallback<T> {

    public BaseSuccessCallback(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public BaseSuccessCallback(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * These are weak references, so get() can return null once the host is collected. Handlers
     * receive that null and must check for it.
     */
    public WeakReference<FragmentActivity> activityRef;
    public WeakReference<Fragment> fragmentRef;

    public boolean actionReportEnabled = true;
    public boolean statusReportEnabled = true;
    public boolean dialogEnabled = true;
    public boolean userCardEnabled = true;


    abstract public void handleFragmentSuccess(T user, Fragment fragment);

    abstract public void handleActivitySuccess(T user, FragmentActivity activity);

    @Override
    public final void onSuccess(T user) {
        // The activity reference is tested first. A callback built from an activity therefore
        // never reaches handleFragmentSuccess.
        if (activityRef != null) {
            handleActivitySuccess(user, activityRef.get());
        } else if (fragmentRef != null) {
            handleFragmentSuccess(user, fragmentRef.get());
        }
    }

}
