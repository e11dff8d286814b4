/*
 * Reports a search-result click with the typed keyword and the chosen result's name. Both
 * arguments must be non-null Strings.
 */
package com.fenrevik.aiyum.page.mapv3

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

internal class SearchStatsTracker(private val activity: MapV3Activity) : Function2<Any?, Any?, Unit> {
    override fun invoke(keyword: Any?, resultName: Any?) {
        StatisticsReporter.reportPageEvent(activity, "b_yum_doio9qjf_mc", mapOf("keyword" to keyword as String, "search_result" to resultName as String), false)
    }
}
