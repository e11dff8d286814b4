/*
 * Runs once after the filter container's layout and pushes the ViewPager down by the container's
 * measured height, so tab content starts below the filters; for example, a 120-pixel container
 * gives a 120-pixel top margin.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * ViewPager 顶部 margin 监听器，在筛选容器布局完成后设置 Tab 内容区域的上边距。
 */
public final class TopMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FeedFragment host;

    public TopMarginListener(FeedFragment host) {
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        host.filterContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (host.viewPager == null || host.filterContainer == null) return;
        ViewGroup.LayoutParams lp = host.viewPager.getLayoutParams();
        // The margin is applied only when the pager sits in a FrameLayout; other layout params are
        // left unchanged.
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.topMargin = host.filterContainer.getHeight();
            host.viewPager.setLayoutParams(lp);
        }
    }
}
