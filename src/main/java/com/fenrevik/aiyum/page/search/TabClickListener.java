/*
 * Click listener for a search result tab. It reports a tab click event when a tracker exists, then
 * runs the optional click action.
 */
package com.fenrevik.aiyum.page.search;

import android.view.View;

import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

/**
 * TabClickListener 类，上报 Tab 点击埋点后执行点击回调
 *
 */
public final class TabClickListener implements View.OnClickListener {
    public final StatisticsPage tracker;
    public final SearchConstants.SearchType tab;
    public final String keyword;
    public final String searchId;
    public final Function0 onClickAction;

    public TabClickListener(StatisticsPage tracker, SearchConstants.SearchType tab, String keyword, String searchId, Function0 onClickAction) {
        this.tracker = tracker;
        this.tab = tab;
        this.keyword = keyword;
        this.searchId = searchId;
        this.onClickAction = onClickAction;
    }

    @Override
    public final void onClick(View v) {
        StatisticsPage tracker = this.tracker;
        int tabIndex;
        // With a null tracker, the ordinal switch and report are skipped, and the click action
        // still runs.
        if (tracker != null) {
            // Ordinals 0 to 4 map to the same number. For example, a tab with ordinal 2 reports
            // from_tab_name "2". Any other ordinal throws before both the report and the click
            // action.
            switch (this.tab.ordinal()) {
                case 0:
                    tabIndex = 0;
                    break;
                case 1:
                    tabIndex = 1;
                    break;
                case 2:
                    tabIndex = 2;
                    break;
                case 3:
                    tabIndex = 3;
                    break;
                case 4:
                    tabIndex = 4;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            HashMap params = new HashMap();
            params.put("from_tab_name", String.valueOf(tabIndex));
            params.put("keyword", this.keyword);
            // keyword and searchId are put as given, with no empty check, unlike the history log
            // actions.
            params.put("search_id", this.searchId);
            StatisticsReporter.reportPageEvent(tracker, "b_yum_f4iyjva6_mc", params, true);
        }

        // The action runs after the report and is skipped when null.
        if (this.onClickAction != null) {
            this.onClickAction.invoke();
        }
    }
}
