/*
 * Click-tracking callback whose kind picks the report: 0 sends one store-card click for
 * PoiActivity with parameters built from the card and its position, and any other value sends two
 * dish reports from RecommendDishActivity. The types of subject and target depend on kind, and a
 * mismatch fails with ClassCastException.
 */
package com.fenrevik.aiyum.page.poi;

import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.data.PoiDishDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.poi.dish.RecommendDishActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class TrackingEventTask implements Function0 {
    public final Object subject;
    public final Object target;
    /**
     * List position: passed to buildTrackParams in case 0 and sent as module_index in the dish
     * report.
     */
    public final int position;
    public final int kind;

    public TrackingEventTask(Object subject, Object target, int position, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.target = target;
        this.position = position;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                PoiActivity poi = (PoiActivity) subject;
                PoiCardVO vo = (PoiCardVO) target;
                PoiActivity.Companion companion = PoiActivity.Companion;
                StatisticsReporter.reportClick(poi, "b_yum_qn9ixyl1_mv", poi.buildTrackParams(vo, position));
                return Unit.INSTANCE;
            default:
                PoiDishDTO dish = (PoiDishDTO) subject;
                RecommendDishActivity rd = (RecommendDishActivity) target;
                RecommendDishActivity.Companion companion2 = RecommendDishActivity.Companion;
                // First dish report carries only the dish id and whether the current user
                // recommended it, as "1" or "0".
                Pair[] params = new Pair[] {
                        new Pair<>("dish_id", dish.dishId),
                        new Pair<>("like_status", dish.currentUserRecommended ? "1" : "0")
                };
                StatisticsReporter.reportClick(rd, "b_yum_au2dvwjy_mv", MapsKt.mapOf(params));
                // Second report adds store and list context; a null price is sent as an empty
                // string, and numbers go through String.valueOf.
                params = new Pair[] {
                        new Pair<>("poi_id", rd.poiId),
                        new Pair<>("module_index", String.valueOf(position)),
                        new Pair<>("dish_id", dish.dishId),
                        new Pair<>("dish_name", dish.dishName),
                        new Pair<>("avg_price", dish.dishPrice == null ? "" : dish.dishPrice),
                        new Pair<>("sug_count", String.valueOf(dish.recommendersCount))
                };
                StatisticsReporter.reportClick(rd, "b_yum_b091a2hx_mv", MapsKt.mapOf(params));
                return Unit.INSTANCE;
        }
    }
}
