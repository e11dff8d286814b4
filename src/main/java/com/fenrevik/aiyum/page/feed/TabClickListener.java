/*
 * Switches pages on a tab click and reports the tab title. Tab 0 goes to pager position 0; any
 * other tab goes to the selected filter's page, selectedIndex + 1, so returning there restores the
 * last chosen category.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

/**
 * Tab 点击切换监听器，切换 ViewPager 页面并上报统计事件。
 */
public final class TabClickListener implements View.OnClickListener {
    public final FeedFragment host;
    public final int index;

    public TabClickListener(FeedFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (index == 0) {
            host.viewPager.setCurrentItem(0, true);
        } else {
            host.viewPager.setCurrentItem(host.selectedIndex + 1, true);
        }
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("button_name", FeedFragment.tabTitles[index]);
        StatisticsReporter.reportPageEvent(host, "b_yum_0jtaig04_mc", eventParams, false);
    }
}
