package com.fenrevik.aiyum.page.search;

import com.fenrevik.aiyum.data.search.SearchRecommendedWordsDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reports an event for one recommended search word, carrying its icon type, its type, the keyword
 * and the search id.
 */
public final class SearchRecommendedWordLogAction implements Function0<Unit> {
    public final SearchRecommendedWordsDTO word;
    public final String keyword;
    public final SearchHistoryView search;
    public final StatisticsPage tracker;

    public SearchRecommendedWordLogAction(SearchRecommendedWordsDTO word, String keyword, SearchHistoryView search, StatisticsPage tracker) {
        this.word = word;
        this.keyword = keyword;
        this.search = search;
        this.tracker = tracker;
    }

    @Override
    public final Unit invoke() {
        HashMap params = new HashMap();
        {
            // Null icon type and null type are each replaced by an empty string, so both keys are
            // always present in the event.
            Object iconTypesData = word.getIconType();
            params.put("icon_types", iconTypesData != null ? iconTypesData : "");
            // The keyword is put as given; a null keyword goes into the HashMap as null.
            params.put("keyword", keyword);
            Object typeData = word.getType();
            params.put("type", typeData != null ? typeData : "");
            // search_id is included only when non-empty.
            if (search.searchId.length() > 0) {
                params.put("search_id", search.searchId);
            }

            StatisticsReporter.reportClick(tracker, "b_yum_fxg7p2ie_mv", params);
            return Unit.INSTANCE;
        }
    }
}
