/*
 * Click handler that starts one-key login on its presenter; the presenter must be a
 * OneKeyLoginPresenter, because onClick casts it without a check.
 */
package com.meituan.passport.onekeylogin;

import com.meituan.passport.login.fragment.presenter.OperatorPresenter;

public final class PresenterClickListener implements android.view.View.OnClickListener {
    public final OperatorPresenter presenter;


    public PresenterClickListener(OperatorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(android.view.View v) {
        OneKeyLoginPresenter oneKeyLoginPresenter = (OneKeyLoginPresenter) presenter;
        oneKeyLoginPresenter.triggerLogin();
    }
}
