/*
 * Handles a tap on a dining-mate entry. It first reports a page event tagged with the mate's user
 * ID, then passes the mate to the list view's user click listener as a follow click. Both steps
 * use the list view that was given to the constructor.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;

import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DiningMateClickListener implements View.OnClickListener {
    public final DiningMateDTO diningMate;
    public final DiningMateListView feedAdapter;

    @Override
    public final void onClick(View it) {
        DiningMateDTO userInfo = this.diningMate;
        DiningMateListView feedListAdapter = this.feedAdapter;
        // A null or empty yumUserId skips only the report; the follow callback below still runs
        // whenever a user click listener is set.
        String userId = userInfo.yumUserId;
        // 仅在有用户 ID 时上报点击事件
        if (userId != null && userId.length() != 0) {
            StatisticsReporter.reportPageEvent(feedListAdapter, "b_yum_hjgvq3dc_mc",
                    MapsKt.mutableMapOf(new Pair<>("user_id", userId)), false);
        }

        DiningMateListView.UserClickListener userClickListener = feedListAdapter.userClickListener;
        if (userClickListener != null) {
            userClickListener.onFollowClick(userInfo);
        }

    }

    public DiningMateClickListener(DiningMateDTO diningMate, DiningMateListView feedAdapter) {
        this.diningMate = diningMate;
        this.feedAdapter = feedAdapter;
    }
}
