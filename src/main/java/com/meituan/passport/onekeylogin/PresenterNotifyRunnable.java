/*
 * Holds a OneKeyLoginPresenter and an int that run passes to showToast on its LoadingView. onFail
 * posts it through runOnMain for code 102101 with a string resource id, so errorCode carries that
 * resource id.
 */
package com.meituan.passport.onekeylogin;

import com.meituan.passport.login.fragment.presenter.LoadingView;
import com.meituan.passport.presenter.BasePresenter;

public final class PresenterNotifyRunnable implements Runnable {
    public final OneKeyLoginPresenter presenter;
    public final int errorCode;
    public PresenterNotifyRunnable(OneKeyLoginPresenter presenter, int errorCode) {
        super();
        this.presenter = presenter;
        this.errorCode = errorCode;
    }


    @Override
    public final void run() {
        final BasePresenter base = presenter;
        final int showToast = errorCode;
        ((LoadingView) base.view).showToast(showToast);
    }
}
