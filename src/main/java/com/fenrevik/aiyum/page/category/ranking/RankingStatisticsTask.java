/*
 * Builds and reports one exposure statistics event, chosen by which constructor made the task. The
 * ranking item form reports a POI's follow status. The profile form reports a visited category tab
 * with its POI count, index and name. Invoking returns Unit.INSTANCE, which is what callers of a
 * Kotlin function with no result expect.
 */
package com.fenrevik.aiyum.page.category.ranking;

import android.content.Context;
import android.view.View;

import com.fenrevik.aiyum.data.ProfileVisitedPoiCategoryDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class RankingStatisticsTask implements Function0 {
    /**
     * In the ranking item form this holds a follow status rather than a position; in the profile
     * form it is the tab index.
     */
    public final int index;
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * The ranking item form: the int is the follow status, the string the POI id, and the view
     * supplies the page through its context.
     */
    public RankingStatisticsTask(int i, String str, RankingItemView rankingItemView) {
        this.kind = 0;
        this.index = i;
        this.payload = str;
        this.target = rankingItemView;
    }

    /**
     * The profile form: the category data, its tab index and the page the event is reported to.
     */
    public RankingStatisticsTask(ProfileVisitedPoiCategoryDTO profileVisitedPoiCategoryDTO, int i, StatisticsPage statisticsPage) {
        this.kind = 1;
        this.payload = profileVisitedPoiCategoryDTO;
        this.index = i;
        this.target = statisticsPage;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        int i2 = 0;
        switch (i) {
            case 0:
                int i3 = this.index;
                Object obj = this.payload;
                View view = (RankingItemView) this.target;
                Pair[] pairs = new Pair[3];
                pairs[0] = new Pair<>("follow_status", i3);
                String str = (String) obj;
                pairs[1] = new Pair<>("poi_id", str);
                // The module index is fixed at -1 for this event.
                pairs[2] = new Pair<>("module_index", -1);
                Map map = MapsKt.mutableMapOf(pairs);
                Context context = view.getContext();
                // The event is dropped when the view's context does not implement StatisticsPage.
                StatisticsPage statisticsPage = context instanceof StatisticsPage ? (StatisticsPage) context : null;
                if (statisticsPage != null) {
                    StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_dt7kp3xd_mv", map, false);
                }
                return Unit.INSTANCE;
            default:
                Object obj2 = this.payload;
                int i4 = this.index;
                StatisticsPage statisticsPage2 = (StatisticsPage) this.target;
                ProfileVisitedPoiCategoryDTO profileVisitedPoiCategoryDTO = (ProfileVisitedPoiCategoryDTO) obj2;
                HashMap<String, Object> hashMap = new HashMap<>();
                // A missing count is reported as 0, and a missing name below as an empty string,
                // so every key always has a value.
                Integer num = profileVisitedPoiCategoryDTO.count;
                if (num != null) {
                    i2 = num.intValue();
                }
                hashMap.put("poi_count", Integer.valueOf(i2));
                hashMap.put("tab_index", Integer.valueOf(i4));
                String str2 = profileVisitedPoiCategoryDTO.name;
                hashMap.put("tab_name", str2 != null ? str2 : "");
                StatisticsReporter.reportPageEvent(statisticsPage2, "b_yum_auaax8iw_mv", hashMap, false);
                return Unit.INSTANCE;
        }
    }
}
