/*
 * Passes the activity's operator login helper to the operator provider's setLoginCallback; the
 * call is skipped when either one is null.
 */
package com.meituan.passport;

import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.utils.PassportProviders;

public final class RemoveListenerRunnable implements Runnable {

    public final LoginActivity activity;

    public RemoveListenerRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The field is read when the thread runs, not when it is constructed.
        OperatorLoginHelper loginHelper = activity.operatorLoginHelper;
        if (loginHelper != null) {
            OperatorProvider provider = PassportProviders.getOperatorProvider();
            if (provider != null) {
                provider.setLoginCallback(loginHelper);
            }
        }
    }
}
