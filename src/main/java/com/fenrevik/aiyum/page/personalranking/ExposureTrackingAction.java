/*
 * Reports two click statistics events for one POI item, for use as a no-argument callback. The
 * first event carries poi_id, match_score and module_index. The second reuses the same map with
 * follow_status added, read from the item's marker. It returns Unit, so callers get no result.
 */
package com.fenrevik.aiyum.page.personalranking;

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.operation.SharedStateHolder;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class ExposureTrackingAction implements Function0 {
    public final PersonalRankingPoiItem model;
    public final int moduleIndex;
    public final PersonalRankingActivity activity;

    public ExposureTrackingAction(PersonalRankingPoiItem poiItem, int moduleIndex, PersonalRankingActivity activity) {
        this.model = poiItem;
        this.moduleIndex = moduleIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int defaultValue = PersonalRankingActivity.defaultInt;
        Pair<String, Object> pair = new Pair<>("poi_id", this.model.getPoiId());
        boolean followed = false;
        Pair<String, Object> pair2 = new Pair<>("match_score", this.model.getMatchScore());
        Pair<String, Object> pair3 = new Pair<>("module_index", Integer.valueOf(this.moduleIndex));
        // Kept mutable so follow_status can be added after the first report. Each report gets its
        // own toMap copy, so the first event never carries that key.
        Map params = MapsKt.mutableMapOf(pair, pair2, pair3);
        StatisticsReporter.reportClick(this.activity, "b_yum_zdd2jkqu_mv", MapsKt.toMap(params));
        SharedStateHolder marker = this.model.marker;
        // follow_status is "1" only when the marker exists and holds Boolean true; a null marker,
        // a null value or false all give "2".
        if (marker != null) {
            Boolean status = (Boolean) marker.getValue();
            if (status != null) {
                followed = status;
            }
        }
        params.put("follow_status", followed ? "1" : "2");
        StatisticsReporter.reportClick(this.activity, "b_yum_2tc2i8bp_mv", MapsKt.toMap(params));
        return Unit.INSTANCE;
    }
}
