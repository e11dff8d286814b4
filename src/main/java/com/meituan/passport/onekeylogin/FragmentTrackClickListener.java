/*
 * Click handler that opens the account login page for the fragment's host activity and then
 * reports a module click with the caller's tracking parameters.
 */
package com.meituan.passport.onekeylogin;

import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.StatisticsReporter;

import java.util.Map;

public final class FragmentTrackClickListener implements android.view.View.OnClickListener {
    public final Map trackParams;
    public final androidx.fragment.app.Fragment fragment;
    public FragmentTrackClickListener(Fragment fragment, Map trackParams) {
        this.fragment = fragment;
        this.trackParams = trackParams;
    }
    @Override
    public final void onClick(android.view.View v) {
        // Navigation runs before the click report and uses the fragment's activity as it is at
        // click time.
        OneKeyLoginNavigator.launchLoginPage(fragment.getActivity());
        StatisticsReporter.reportModelClickWithParams(fragment, "b_group_flmcqxgq_mc","c_lfb1eao8",trackParams);
    }
}
