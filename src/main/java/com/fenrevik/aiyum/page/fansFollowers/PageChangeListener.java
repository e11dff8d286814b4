package com.fenrevik.aiyum.page.fansFollowers;

import androidx.viewpager.widget.ViewPager;

/** Keeps the selected tab's title style in step with the shown page. */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final FansFollowersFragment fragment;

    public PageChangeListener(FansFollowersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentTabIndex = position;
        fragment.updateTabStyles(position);
    }
}
