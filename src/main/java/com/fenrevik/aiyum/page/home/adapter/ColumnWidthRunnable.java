/*
 * Sizes four filter tabs so they split the scroll view's width equally. It runs as a deferred task
 * so the view has a measured width. If the view has not been measured yet, it uses the screen
 * width instead. Each tab then gets the same width through setTabLayout, and the tabs are marked
 * as sized.
 */
package com.fenrevik.aiyum.page.home.adapter;

/** 列宽计算 — 将面板宽度均分为 4 列，减去左右 padding 和列间距 */
public final class ColumnWidthRunnable implements Runnable {
    public final FilterViewHolder holder;
    public final int spacing;
    public final int height;

    public ColumnWidthRunnable(FilterViewHolder holder, int spacing, int height) {
        this.holder = holder;
        this.spacing = spacing;
        this.height = height;
    }

    @Override
    public final void run() {
        FilterViewHolder holder = this.holder;
        int spacing = this.spacing;
        int height = this.height;
        if (holder.scrollView != null) {
            int width = holder.scrollView.getWidth();
            // A width of zero means the view has not been laid out yet, so the display width is
            // used instead.
            if (width == 0 && holder.context != null) {
                width = holder.context.getResources().getDisplayMetrics().widthPixels;
            }
            if (width > 0) {
                int padding = holder.scrollView.getPaddingLeft() + holder.scrollView.getPaddingRight();
                // Three gaps separate four tabs. For example, width 1080, padding 40 and spacing
                // 20 give 980, which is 245 per tab; integer division drops any remainder.
                int contentWidth = width - padding - (spacing * 3);
                int tabWidth = contentWidth / 4;
                holder.setTabLayout(holder.areaTab, tabWidth, height, spacing);
                holder.setTabLayout(holder.categoryTab, tabWidth, height, spacing);
                holder.setTabLayout(holder.sortTab, tabWidth, height, spacing);
                // The fourth tab gets zero spacing, which matches the three gaps subtracted above.
                holder.setTabLayout(holder.otherTab, tabWidth, height, 0);
                holder.setTabsWidth(true);
                return;
            }
        }
    }
}
