/*
 * Handles a tap on a ranking cell. It first reports a page click event with the place id, its
 * match score and the given position. It then opens the place page through the portal, with a
 * referrer built from "personalRanking" and the ranking id.
 */
package com.fenrevik.aiyum.page.personalranking

import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.poi.PageName

internal class PoiCellClickHandler(val activity: PersonalRankingActivity) : (PersonalRankingPoiItem, Int) -> Unit {
    override fun invoke(poiItem: PersonalRankingPoiItem, position: Int) {
        val poiId = poiItem.getPoiId()
        val params = mapOf(
            "poi_id" to poiId,
            "match_score" to poiItem.matchScore,
            "module_index" to position
        )
        StatisticsReporter.reportPageEvent(
            activity,
            "b_yum_zdd2jkqu_mc",
            params,
            true
        )
        // A missing ranking gives a null id, which is passed to buildName unchanged.
        val referer = PageName.buildName("personalRanking", activity.model.rankingData?.id)
        val poiLink = PortalLink(PortalLink.Route.POI)
        poiLink.addParam(PortalLink.QueryKey.POI_ID, poiId)
        poiLink.addParam(PortalLink.QueryKey.REFER, referer)
        YumPortal.dispatch(activity, poiLink.toUri())
    }
}
