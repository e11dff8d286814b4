package com.fenrevik.aiyum.page.home;

import android.net.Uri;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.home.view.HomeTopBarView;

import java.util.HashMap;

public final class SearchClickListener implements HomeTopBarView.OnTopBarListener {
    public final HomeFragment2 fragment; public SearchClickListener(HomeFragment2 homeFragment2) { this.fragment = homeFragment2; }
    @Override public final void onSearchClick() {
        HomeFragment2 homeFragment2 = this.fragment;
        int i8 = HomeFragment2.TYPE_DEFAULT;
        // Called before leaving for search, as on every touch-down in the list.
        homeFragment2.invalidateRequests();
        LogHelper.log("HomeFragment", "Search clicked");
        HashMap<String, Object> hashMap = new HashMap<>();
        // The keyword is always reported as an empty string for this click.
        hashMap.put("keyword", "");
        StatisticsReporter.reportPageEvent(homeFragment2, "b_yum_84m4r6o5_mc", hashMap, false);
        // When the fragment is detached the context is null. Navigation is then skipped, but the
        // event has already been reported.
        if (homeFragment2.getContext() != null) {
            YumPortal.dispatch(homeFragment2.getContext(), new Uri.Builder().scheme("iyum").authority("search").build());
        }
    }
}
