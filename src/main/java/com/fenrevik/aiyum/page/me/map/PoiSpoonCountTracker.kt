/*
 * Reports a click statistics event carrying a POI id and its spoon count. Because it is a (String,
 * Int) -> Unit, it can be passed wherever such a lambda is expected.
 */
package com.fenrevik.aiyum.page.me.map

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

internal class PoiSpoonCountTracker(
    private val activity: PersonalFoodMapActivity
) : (String, Int) -> Unit {
    override fun invoke(poiId: String, spoonCount: Int) {
        StatisticsReporter.reportClick(
            activity,
            "b_yum_4u8j2uib_mv",
            mapOf(
                "poi_id" to poiId,
                "spoon_count" to spoonCount
            )
        )
    }
}
