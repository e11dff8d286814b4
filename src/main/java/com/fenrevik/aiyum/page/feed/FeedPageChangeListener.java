/*
 * Keeps FeedFragment's tab, filter selection and filter row in step with the pager. Page 0 selects
 * tab 0 and hides the filter row. Any page p above 0 stores filter p − 1 as selected, selects tab
 * 1, restyles the chips and shows the row, so page 3 selects filter 2. After either change, while
 * the filter row exists, the header offset is recomputed once layout has run.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class FeedPageChangeListener implements ViewPager.OnPageChangeListener {
    public final FeedFragment fragment;

    public FeedPageChangeListener(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            this.fragment.selectTab(0);
            View filterScroll = this.fragment.filterScroll;
            if (filterScroll != null) {
                filterScroll.setVisibility(View.GONE);
                FeedFragment headerFragment = this.fragment;
                View filterContainer = headerFragment.filterContainer;
                if (filterContainer != null && headerFragment.viewPager != null) {
                    filterContainer.post(new HeaderOffsetRunnable(headerFragment));
                }
            }
        } else {
            FeedFragment feedFragment = this.fragment;
            // This reverses the +1 page offset that FeedLoadTask applies when it opens the pager.
            feedFragment.selectedIndex = position - 1;
            feedFragment.selectTab(1);
            FeedFragment selectedFragment = this.fragment;
            selectedFragment.updateFilterStyles(selectedFragment.selectedIndex);
            View filterScroll2 = this.fragment.filterScroll;
            if (filterScroll2 != null) {
                filterScroll2.setVisibility(View.VISIBLE);
                FeedFragment headerFragment = this.fragment;
                View filterContainer2 = headerFragment.filterContainer;
                if (filterContainer2 != null && headerFragment.viewPager != null) {
                    filterContainer2.post(new HeaderOffsetRunnable(headerFragment));
                }
            }
        }
    }
}
