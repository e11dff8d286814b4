/*
 * Pairs a User result callback with the activity it belongs to. The activity is held only through
 * a WeakReference, so a pending request does not keep it reachable, while the callback is held
 * strongly.
 */
package com.meituan.passport.handler;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.pojo.User;

import java.lang.ref.WeakReference;

public final class CallbackHolder {
    public WeakReference<FragmentActivity> activityRef;
    public ICallbackBase<User> callback;

    public CallbackHolder(FragmentActivity activity, ICallbackBase<User> iCallbackBase) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = iCallbackBase;
    }
}
