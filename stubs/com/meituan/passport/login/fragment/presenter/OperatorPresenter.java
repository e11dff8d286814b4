package com.meituan.passport.login.fragment.presenter;

/** Stand-in for the maker's passport operator presenter: starts the carrier one-key login of a page. */
public interface OperatorPresenter {
    void triggerLogin();
}
