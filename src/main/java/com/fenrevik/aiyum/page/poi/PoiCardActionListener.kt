/*
 * Handles taps on POI cards. A card tap reports an analytics event and opens another PoiActivity
 * for that card's POI, with a page name built from the current referral name. A wish tap reports
 * an event whose status and type come from the card's state. Extra taps do nothing.
 */
package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.noteStatus
import com.fenrevik.aiyum.data.recommendType
import com.fenrevik.aiyum.data.wishStatus
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.home.PoiCardFragment

class PoiCardActionListener(private val activity: PoiActivity) : PoiCardFragment.Callback {
    override fun onCardClick(item: PoiCardVO, position: Int) {
        // The event is sent before the null checks, so taps on cards without a POI are still
        // reported.
        StatisticsReporter.reportPageEvent(
            activity, "b_yum_qn9ixyl1_mc",
            activity.buildTrackParams(item, position), true
        )
        if (item.poi == null) return
        val id = item.poi?.id ?: return
        val mediaUrl = item.poi?.imageUrl
        val name: String = activity.referInfo.name
        // Strips a leading "relatedPoi_" (11 characters) so the prefix appears only once. For
        // example, the name "relatedPoi_home/7" gives "home/7", and the new title is
        // "relatedPoi_home/7/<poiId>".
        val newName = when {
            name.startsWith("relatedPoi_") -> name.substring(11)
            name == "relatedPoi" -> ""
            else -> name
        }
        val newTitle = PageName("relatedPoi_$newName/${activity.poiId}")
        PoiActivity.start(activity, id, mediaUrl, newTitle)
    }

    override fun onWishClick(item: PoiCardVO) {
        item.poi ?: return
        val recommender = item.recommendation?.recommender ?: return

        // Reports only when noteStatus() is 0; any other value makes this tap a no-op.
        if (item.noteStatus() != 0) return

        val poiId = item.poi?.id ?: ""
        val recId = recommender.yumUserId ?: ""
        // A wishStatus() of 0 reports "2", anything else reports "1". Likewise, any
        // recommendType() other than 2 reports type "1".
        val status = if (item.wishStatus() == 0) "2" else "1"
        val type = if (item.recommendType() != 2) "1" else "2"

        val params = hashMapOf<String, Any>(
            "poi_id" to poiId, "recommender_id" to recId,
            "status" to status, "type" to type
        )
        if (activity.queryId.isNotEmpty()) params["query_id"] = activity.queryId

        StatisticsReporter.reportPageEvent(activity, "b_yum_w8duhirt_mc", params, true)
    }

    override fun onExtraClick(item: PoiCardVO) {}
}
