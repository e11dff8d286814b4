/*
 * Selects a filter category on the host FeedFragment: it stores the index, restyles the filters,
 * pages the ViewPager and reports a click event with the one-based index and the filter's name.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;

import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

/**
 * 分类筛选点击监听器，切换分类并上报统计事件。
 */
public final class FilterClickListener implements View.OnClickListener {
    public final FeedFragment host;
    public final int index;

    public FilterClickListener(FeedFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        host.selectedIndex = index;
        host.updateFilterStyles(index);
        // Filter pages start at pager position 1, because position 0 is the page the first tab
        // selects; filter 0 opens page 1.
        host.viewPager.setCurrentItem(index + 1, true);
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("index", index + 1);
        FilterItemDTO filterItem = null;
        if (host.filterItems != null && index >= 0 && index < host.filterItems.size()) {
            filterItem = (FilterItemDTO) host.filterItems.get(index);
        }
        String filterName = filterItem != null ? filterItem.filterName : null;
        // An out-of-range index or a missing filter list reports an empty tab name instead of
        // null.
        eventParams.put("tab_name", filterName != null ? filterName : "");
        StatisticsReporter.reportPageEvent(host, "b_yum_832a6r50_mc", eventParams, false);
    }
}
