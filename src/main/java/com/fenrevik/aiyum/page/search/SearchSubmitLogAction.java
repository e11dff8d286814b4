package com.fenrevik.aiyum.page.search;

import java.util.HashMap;

import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Handles a tap on a history keyword by reporting it and passing the keyword on.
 */
public final class SearchSubmitLogAction implements Function0<Unit> {
    public final boolean fromUser;
    public final SearchHistoryView search;
    public final String keyword;
    public final int index;

    public SearchSubmitLogAction(boolean fromUser, SearchHistoryView search, String keyword, int index) {
        this.fromUser = fromUser;
        this.search = search;
        this.keyword = keyword;
        this.index = index;
    }

    @Override
    public final Unit invoke() {
        // The whole body runs only when fromUser is false. When it is true, invoke does nothing
        // and only returns Unit.
        if (!this.fromUser) {
            StatisticsPage tracker = this.search.lxPage;
            // Reporting is skipped without a page tracker, but the tap listener below is still
            // called.
            if (tracker != null) {
                HashMap params = new HashMap();
                com.dianping.titans.offline.a.b(index, params, "index", "keyword", keyword);
                if (search.searchId.length() > 0) {
                    params.put("search_id", search.searchId);
                }

                // The report is sent before the listener runs, so the event is logged even if the
                // listener leaves the page.
                StatisticsReporter.reportPageEvent(tracker, "b_yum_998on9nx_mc", params, true);
            }

            SearchHistoryView.OnHistoryItemTapListener listener = this.search.getOnHistoryItemTapListener();
            if (listener != null) {
                listener.onHistoryItemTap(this.keyword);
            }
        }

        return Unit.INSTANCE;
    }
}
