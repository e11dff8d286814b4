/*
 * Starts operator SDK initialization, passing the given login helper as the callback. Nothing
 * happens when the helper or the operator provider is null.
 */
package com.meituan.passport;

import android.content.Context;

import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.utils.PassportProviders;

public final class OperatorInitRunnable implements Runnable {

    public final OperatorLoginHelper loginHelper;
    public final LoginActivity activity;

    public OperatorInitRunnable(LoginActivity activity, OperatorLoginHelper loginHelper) {
        this.activity = activity;
        this.loginHelper = loginHelper;
    }

    @Override
    public void run() {
        if (loginHelper != null) {
            // The application context is passed instead of the activity, so the SDK is not handed
            // the activity itself.
            Context applicationContext = activity.getApplicationContext();
            OperatorProvider provider = PassportProviders.getOperatorProvider();
            if (provider != null) {
                provider.initOperator(applicationContext, loginHelper);
            }
        }
    }
}
