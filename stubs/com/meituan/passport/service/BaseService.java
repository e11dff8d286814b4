package com.meituan.passport.service;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the maker's passport service interface: one sign-in request kind (send an SMS code,
 * log in by password, ...) that takes its request parameters, the page it serves and runs; a click
 * on a retry button runs it again.
 */
public interface BaseService<T, R> extends View.OnClickListener {
    void setRequest(T request);

    default void setParams(T params) {
        setRequest(params);
    }

    void execute();

    void retry();

    void setFragment(Fragment fragment);

    default void bindFragment(Fragment fragment) {
        setFragment(fragment);
    }
}
