package com.fenrevik.aiyum.page.search;

import java.util.HashMap;

import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reports one statistics event for the search history view, tagged with the current search id when
 * there is one.
 */
public final class SearchIdLogAction implements Function0<Unit> {
    public final SearchHistoryView search;
    public final StatisticsPage tracker;

    public SearchIdLogAction(SearchHistoryView search, StatisticsPage tracker) {
        this.search = search;
        this.tracker = tracker;
    }

    @Override
    public final Unit invoke() {
        HashMap params = new HashMap();
        {
            // An empty search id is left out of the map rather than sent as an empty value.
            // searchId must be non-null here.
            if (search.searchId.length() > 0) {
                params.put("search_id", search.searchId);
            }

            StatisticsReporter.reportClick(tracker, "b_yum_1kxwuav8_mv", params);
            return Unit.INSTANCE;
        }
    }
}
