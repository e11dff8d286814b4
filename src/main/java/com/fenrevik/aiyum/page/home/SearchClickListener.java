/*
 * Handles a search tap in the home top bar. It invalidates the fragment's pending requests, logs
 * the tap, and reports a click event with an empty keyword. If the fragment still has a context,
 * it opens the search page through YumPortal, using a URI built from scheme iyum and authority
 * search.
 */
package com.fenrevik.aiyum.page.home;

import android.net.Uri;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.home.view.HomeTopBarView;

import java.util.HashMap;

public final class SearchClickListener implements HomeTopBarView.OnTopBarListener {
    public final HomeFeedFragment fragment; public SearchClickListener(HomeFeedFragment homeFeedFragment) { this.fragment = homeFeedFragment; }
    @Override public final void onSearchClick() {
        HomeFeedFragment homeFeedFragment = this.fragment;
        homeFeedFragment.invalidateRequests();
        LogHelper.log("HomeFragment", "Search clicked");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("keyword", "");
        StatisticsReporter.reportPageEvent(homeFeedFragment, "b_yum_84m4r6o5_mc", hashMap, false);
        if (homeFeedFragment.getContext() != null) {
            YumPortal.dispatch(homeFeedFragment.getContext(), new Uri.Builder().scheme("iyum").authority("search").build());
        }
    }
}
