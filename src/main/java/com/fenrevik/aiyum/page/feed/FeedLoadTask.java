/*
 * Runs a deferred response handler against an activity, and which handler runs depends on the
 * constructor that built the task. Type 0 copies a feed-filter response into the owning
 * FeedFragment and rebuilds one TextView chip per filter. It then installs a fresh pager adapter,
 * opens the page for the selected filter and attaches layout and page-change listeners. Type 1
 * passes the response and its string to UserInfoCallback along with the activity. Both paths read
 * only the three fields fixed in the constructors.
 */
package com.fenrevik.aiyum.page.feed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.FeedFilterInfoDTO;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.me.ScanQRCodeActivity;
import com.fenrevik.aiyum.page.me.UserInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;

public final class FeedLoadTask implements ThreadUtil.ActivityCallback {
    /**
     * Only 0 and 1 are ever assigned; any non-zero value takes the user-info branch.
     */
    public final int taskType;
    public final Response response;
    /**
     * Holds a FeedFilterCallback for type 0 and a String for type 1. onActivity casts it according
     * to taskType, so the two must stay paired.
     */
    public final Object payload;

    public FeedLoadTask(FeedFilterCallback handler, Response response) {
        taskType = 0;
        this.payload = handler;
        this.response = response;
    }

    public FeedLoadTask(Response response, String str) {
        taskType = 1;
        this.response = response;
        this.payload = str;
    }

    @Override
    public final void onActivity(Activity activity) {
        switch (this.taskType) {
            case 0:
                FeedFilterCallback fragment = (FeedFilterCallback) this.payload;
                Response response = this.response;
                FeedFilterInfoDTO feedFilterInfoDTO = (FeedFilterInfoDTO) response.body();
                // A null body or a missing or empty filter list logs and returns before anything
                // is touched, so the previous filters, chips and adapter stay in place.
                if (feedFilterInfoDTO == null || feedFilterInfoDTO.sceneFilters == null || feedFilterInfoDTO.sceneFilters.isEmpty()) {
                    LogHelper.log("FeedFragment", "接口返回数据为空");
                    return;
                }
                // Clearing first makes the new list replace the old one rather than extend it.
                fragment.fragment.filterItems.clear();
                fragment.fragment.filterItems.addAll(feedFilterInfoDTO.sceneFilters);
                LogHelper.log("FeedFragment", "获取分类数据成功，数量: " + fragment.fragment.filterItems.size());
                FeedFragment filterFragment = fragment.fragment;
                ViewGroup filterLayout = filterFragment.filterLayout;
                if (filterLayout != null) {
                    if (filterLayout.getChildCount() > 0) {
                        filterFragment.filterLayout.removeAllViews();
                    }
                    ArrayList<FilterItemDTO> items = filterFragment.filterItems;
                    if (items != null && !items.isEmpty()) {
                        // The array is rebuilt at the list's size, so filterViews[i] is the chip
                        // for filterItems.get(i).
                        filterFragment.filterViews = new TextView[filterFragment.filterItems.size()];
                        for (int i = 0; i < filterFragment.filterItems.size(); i++) {
                            TextView textView = new TextView(filterFragment.getContext());
                            FilterItemDTO filterItemDTO = (FilterItemDTO) filterFragment.filterItems.get(i);
                            // A null item and a null name both give an empty chip, and that same
                            // empty string is reported as the tab name below.
                            String name = filterItemDTO != null ? filterItemDTO.filterName : null;
                            String filterName = name;
                            if (name == null) {
                                filterName = "";
                            }
                            textView.setText(filterName);
                            // The -2 below is WRAP_CONTENT for both width and height.
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(24));
                            textView.setPadding(SizeUtils.dp(24), SizeUtils.dp(10), SizeUtils.dp(24), SizeUtils.dp(10));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                            // Only chips after the first get a left margin, which leaves a 24dp
                            // gap between chips and none before the first.
                            if (i > 0) {
                                layoutParams.leftMargin = SizeUtils.dp(24);
                            }
                            textView.setLayoutParams(layoutParams);
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // The reported index is one-based, so the third chip (i = 2) reports
                            // "3".
                            hashMap.put("index", String.valueOf(i + 1));
                            hashMap.put("tab_name", filterName);
                            // This report runs once per chip while the row is built, not when the
                            // chip is tapped.
                            StatisticsReporter.reportClick(filterFragment, "b_yum_832a6r50_mv", hashMap);
                            textView.setOnClickListener(new FilterClickListener(filterFragment, i));
                            filterFragment.filterViews[i] = textView;
                            filterFragment.filterLayout.addView(textView);
                        }
                        filterFragment.updateFilterStyles(filterFragment.selectedIndex);
                        filterFragment.filterContainer.getViewTreeObserver().addOnGlobalLayoutListener(new TopMarginListener(filterFragment));
                    }
                }
                FeedFragment pagerFragment = fragment.fragment;
                ArrayList<FilterItemDTO> pagerItems = pagerFragment.filterItems;
                if (pagerItems == null || pagerItems.isEmpty()) {
                    return;
                }
                // Each non-empty filter response replaces any earlier adapter with a new one.
                pagerFragment.adapter = pagerFragment.new FeedPagerAdapter(pagerFragment.getChildFragmentManager());
                pagerFragment.viewPager.setAdapter(pagerFragment.adapter);
                // Page 0 comes before the filter pages, so filter k is page k + 1. With
                // selectedIndex 2 the pager opens on page 3, and FeedPageChangeListener maps the
                // page back.
                pagerFragment.viewPager.setCurrentItem(pagerFragment.selectedIndex + 1);
                View filterScroll = pagerFragment.filterScroll;
                if (filterScroll != null) {
                    filterScroll.setVisibility(View.VISIBLE);
                }
                View filterContainer = pagerFragment.filterContainer;
                if (filterContainer != null && pagerFragment.viewPager != null) {
                    // Posting defers the margin update until after layout, when the container's
                    // height is known.
                    filterContainer.post(new HeaderOffsetRunnable(pagerFragment));
                }
                pagerFragment.viewPager.addOnPageChangeListener(new FeedPageChangeListener(pagerFragment));
                return;
            default:
                // The activity is cast to ScanQRCodeActivity, so this branch throws
                // ClassCastException on any other activity.
                UserInfoCallback.handleUserInfoResponse(this.response, (String) this.payload, (ScanQRCodeActivity) activity);
                return;
        }
    }
}
