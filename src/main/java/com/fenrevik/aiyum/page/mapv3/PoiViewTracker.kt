/*
 * Reports a POI event through reportClick, with parameters built by the activity from the POI id
 * string and the Int argument.
 */
package com.fenrevik.aiyum.page.mapv3

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

internal class PoiViewTracker(private val activity: MapV3Activity) : Function2<Any?, Any?, Unit> {
    override fun invoke(pi: Any?, card: Any?) {
        val params = activity.buildPoiParams(pi as String, card as Int)
        StatisticsReporter.reportClick(activity, "b_yum_4u8j2uib_mv", params)
    }
}
