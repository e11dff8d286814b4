package com.fenrevik.aiyum.page.feed;

import android.view.View;

/**
 * 标签栏布局变化（如宽度改变）后，把指示器重新放到当前标签下。Only a real change of bounds moves
 * it, so the many unchanged layout passes cost nothing.
 */
public final class IndicatorLayoutChangeListener implements View.OnLayoutChangeListener {
    public final FeedFragment host;

    public IndicatorLayoutChangeListener(FeedFragment host) {
        this.host = host;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left == oldLeft && right == oldRight && top == oldTop && bottom == oldBottom) {
            return;
        }
        // Page 0 is the follow tab; every later page belongs to the recommend tab.
        int tab = host.viewPager != null && host.viewPager.getCurrentItem() > 0 ? 1 : 0;
        v.post(new IndicatorSlider(host, tab));
    }
}
