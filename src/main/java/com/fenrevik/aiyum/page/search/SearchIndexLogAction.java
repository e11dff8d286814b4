package com.fenrevik.aiyum.page.search;

import java.util.HashMap;

import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reports an event for one history keyword at a given position, adding the view's search id if it
 * is set.
 */
public final class SearchIndexLogAction implements Function0<Unit> {
    public final int index;
    public final String keyword;
    public final SearchHistoryView search;
    public final StatisticsPage tracker;

    public SearchIndexLogAction(int index, String keyword, SearchHistoryView search, StatisticsPage tracker) {
        this.index = index;
        this.keyword = keyword;
        this.search = search;
        this.tracker = tracker;
    }

    @Override
    public final Unit invoke() {
        HashMap params = new HashMap();
        // The parameter map is filled with the index and keyword by this helper before search_id
        // is added.
        com.dianping.titans.offline.a.b(index, params, "index", "keyword", keyword);

        // search_id is added only when non-empty, as in the other search log actions.
        if (search.searchId.length() > 0) {
            params.put("search_id", search.searchId);
        }

        StatisticsReporter.reportClick(tracker, "b_yum_998on9nx_mv", params);
        return Unit.INSTANCE;
    }
}
