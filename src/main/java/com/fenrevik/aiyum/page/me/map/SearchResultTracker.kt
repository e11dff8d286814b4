/*
 * Reports a page event for a search, carrying the typed keyword and the chosen result name. It
 * implements (String, String) -> Unit so it can stand in for a lambda, and its final false
 * argument goes unchanged to reportPageEvent.
 */
package com.fenrevik.aiyum.page.me.map

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

internal class SearchResultTracker(
    private val activity: PersonalFoodMapActivity
) : (String, String) -> Unit {
    override fun invoke(keyword: String, resultName: String) {
        StatisticsReporter.reportPageEvent(
            activity,
            "b_yum_doio9qjf_mc",
            mapOf(
                "keyword" to keyword,
                "search_result" to resultName
            ),
            false
        )
    }
}
