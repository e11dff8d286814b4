/*
 * Reports the first login event from the user-center observable to a dialog callback. A login
 * event gives a success result and a cancel event gives a failure with LoginDialogException code
 * -4; both preload plugins. The subscriber then detaches, and it also detaches on completion or
 * error, so one instance serves one dialog.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.content.Context;

import com.meituan.passport.PluginPreloader;
import com.meituan.passport.UserCenter;
import com.meituan.passport.onekeylogin.dialog.exception.LoginDialogException;
import com.meituan.passport.utils.Utils;
import com.fenrevik.aiyum.feature.OneKeyLoginCallback;

import mtscan.android.meituan.com.onekeylogin.R;

import rx.Subscriber;

/**
 * ClassName: LoginEventSubscriber.java
 * Description: 登录订阅器
 */
public final class LoginEventSubscriber extends Subscriber {

    public final OperatorLoginDialogHandler.Callback2 callback;
    public final Context context;

    public LoginEventSubscriber(OperatorLoginDialogHandler.Callback2 callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onCompleted() {
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        unsubscribe();
    }

    @Override
    public void onNext(Object o) {
        // With a null callback nothing is reported and the subscriber is not detached here, so it
        // keeps receiving events.
        if (callback != null) {
            UserCenter.LoginEvent event = (UserCenter.LoginEvent) o;
            if (event.type == UserCenter.LoginEventType.login) {
                ((OneKeyLoginCallback) callback).onLoginResult(true, null);//登录成功
                PluginPreloader.preloadPlugins();
            } else if (event.type == UserCenter.LoginEventType.cancel) {
                String message = Utils.getString(context, R.string.passport_operator_login_dialog_exception_user_cancel_login);
                LoginDialogException exception = new LoginDialogException(message, -4);//登录取消
                ((OneKeyLoginCallback) callback).onLoginResult(false, exception);
                PluginPreloader.preloadPlugins();
            }
            // Runs for any event type, so an event other than login or cancel also ends the
            // subscription without a result.
            unsubscribe();
        }
    }
}
