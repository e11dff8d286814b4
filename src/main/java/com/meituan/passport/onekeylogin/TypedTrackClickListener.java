/*
 * Click handler that opens the login page as FragmentTrackClickListener does, but picks the click
 * event by page type: 101223 reports one event id and every other value reports another, both with
 * the caller's tracking parameters.
 */
package com.meituan.passport.onekeylogin;

import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.StatisticsReporter;

import java.util.Map;

public final class TypedTrackClickListener implements android.view.View.OnClickListener {
    public final Map trackParams;
    public final androidx.fragment.app.Fragment fragment;
    public final int pageType;
    public TypedTrackClickListener(Fragment fragment, int pageType, Map trackParams) {
        this.fragment = fragment;
        this.pageType = pageType;
        this.trackParams = trackParams;
    }
    @Override
    public final void onClick(android.view.View v) {
        // Navigation happens before reporting and uses the fragment's activity as it is at click
        // time.
        OneKeyLoginNavigator.launchLoginPage(fragment.getActivity());
        if (pageType == 101223){
            StatisticsReporter.reportModelClickWithParams(fragment, "b_group_vs2vv1bs_mc","c_lfb1eao8",trackParams);

        }else {
            StatisticsReporter.reportModelClickWithParams(fragment, "b_group_tim1nc6z_mc","c_lfb1eao8",trackParams);
        }
    }
}
