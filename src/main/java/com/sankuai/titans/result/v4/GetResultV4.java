/*
 * Finds or creates the headless result fragment for one activity, keyed by the concrete subclass's
 * class name, so each requester type shares one fragment per activity; subclasses supply new
 * instances through newFragment().
 */
package com.sankuai.titans.result.v4;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Requester requires Result
 */

public abstract class GetResultV4<T extends Fragment> {

    private final String mTag = getClass().getName();
    public FragmentActivity mActivity;

    public abstract T newFragment();

    public GetResultV4(FragmentActivity activity) {
        mActivity = activity;
    }

    public T getFragment() {
        T fragment;
        // A fragment found here is reused as is, keeping its last request code and callback until
        // a new request overwrites them.
        Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
        if (f == null) {
            fragment = newFragment();
            FragmentManager fm = mActivity.getSupportFragmentManager();
            fm.beginTransaction().add(fragment, mTag).commit();
            fm.executePendingTransactions();
        } else {
            fragment = (T) f;
        }
        return fragment;
    }
}
