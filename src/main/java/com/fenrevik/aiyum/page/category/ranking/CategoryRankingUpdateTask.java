/*
 * Runnable that refreshes the ranking pager's clip bounds, then applies any pending scroll offset
 * to one tab. The scroll happens only if that tab is the activity's current tab.
 */
package com.fenrevik.aiyum.page.category.ranking;

public final class CategoryRankingUpdateTask implements Runnable {
    public final CategoryRankingActivity.RankingPagerAdapter adapter;
    public final CategoryRankingActivity activity;
    public final int position;

    public CategoryRankingUpdateTask(CategoryRankingActivity.RankingPagerAdapter categoryPagerAdapter, CategoryRankingActivity categoryRankingActivity, int i) {
        this.adapter = categoryPagerAdapter;
        this.activity = categoryRankingActivity;
        this.position = i;
    }

    @Override
    public final void run() {
        // The clip bounds are refreshed on every run, even when no scroll follows.
        this.adapter.updateClipBounds();
        Number number = this.activity.pendingScrollOffset;
        if (number != null) {
            number.intValue();
            // A tab that is not current keeps its scroll position. For example, with position 2
            // and current tab 1, the offset is dropped for this run.
            if (!(this.position == this.activity.getCurrentTab())) {
                number = null;
            }
            if (number != null) {
                // The pending offset is read but not cleared here, so a later run for the current
                // tab applies it again.
                this.adapter.scrollTabTo(this.position, number.intValue());
            }
        }
    }
}
