/*
 * Packs an activity, a POI card and its list position into a no-argument callback, so the report
 * can run later. When invoked, it asks the activity to build statistics params from the card and
 * position, then sends them under a fixed event id.
 */
package com.fenrevik.aiyum.page.tagcollection;

import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Reports the module view event of a POI card at the given position. */
public final class ReportTagAction implements Function0<Unit> {
    public final TagCollectionActivity activity;
    public final PoiCardVO poiCard;
    public final int position;

    public ReportTagAction(TagCollectionActivity tagCollectionActivity, PoiCardVO poiCardVO, int i) {
        this.activity = tagCollectionActivity;
        this.poiCard = poiCardVO;
        this.position = i;
    }

    @Override
    public final Unit invoke() {
        TagCollectionActivity tagCollectionActivity = this.activity;
        PoiCardVO poiCardVO = this.poiCard;
        int i = this.position;
        StatisticsReporter.reportClick(tagCollectionActivity, "b_yum_a45oazl5_mv", tagCollectionActivity.buildStatisticsParams(poiCardVO, i));
        return Unit.INSTANCE;
    }
}
