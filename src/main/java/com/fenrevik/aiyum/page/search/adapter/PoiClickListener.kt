/*
 * On a click, reports a statistics event when the presenter has a statistics page, then passes the
 * poi to presenter.onPoiClick if that callback is set.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import java.util.HashMap

class PoiClickListener(
    private val presenter: SearchAdapterConstants,
    private val poi: SearchRelatedPoiDTO,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val reporter = presenter.statisticsPage
        if (reporter != null) {
            val map = HashMap<String, Any>()
            map["module_index"] = presenter.moduleIndex(SearchAdapterConstants.SearchModule.RESTAURANT)
            // A null poiId still writes this key, with an empty value.
            map["poi_id"] = poi.poiId ?: ""
            map["index"] = index
            map["keyword"] = presenter.keyword
            // quote_source and search_id are added only when they are present, so the map holds 4
            // to 6 entries.
            poi.quoteSource?.let { map["quote_source"] = it.toInt() }
            if (presenter.searchId.isNotEmpty()) {
                map["search_id"] = presenter.searchId
            }
            StatisticsReporter.reportPageEvent(reporter, "b_yum_gyi9b68w_mc", map, true)
        }
        // This call is outside the reporter check, so the click is handled even when there is no
        // statistics page.
        presenter.onPoiClick?.invoke(poi)
    }
}
