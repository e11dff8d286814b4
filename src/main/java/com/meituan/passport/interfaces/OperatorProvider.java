/*
 * Contract for carrier one-key login. It reports the operator's type, name, support flag and
 * timeout, takes the login and mobile-authentication callbacks, and builds the plugin and the
 * presenter a login fragment uses. It also drives initialization, pre-login and verification-code
 * requests.
 */
package com.meituan.passport.interfaces;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.meituan.passport.LoginActivity.LoginActivityCallback;
import com.meituan.passport.login.fragment.presenter.OperatorPresenter;
import com.meituan.passport.login.fragment.presenter.LoadingView;
import com.meituan.passport.plugins.OperatorPlugin;

public interface OperatorProvider {

    int getOperatorType();

    String getOperatorName();

    String getChinaMobileSecurityPhone();

    void setLoginCallback(OperatorLoginCallback loginCallback);

    void setUmcCallback(UmcLoginCallback callback);

    OperatorPlugin createPlugin(Context context);

    OperatorPresenter createPresenter(Fragment fragment, LoadingView loadingView);

    void requestVerifyCode(String phoneNumber, int time, Fragment fragment, OperatorPresenter presenter);

    void initOperator(Context context, OperatorLoginCallback loginCallback);

    boolean isOneKeyLoginSupported();

    long getTimeout();

    void preLogin(String type, LoginActivityCallback loginActivityCallback);

}
