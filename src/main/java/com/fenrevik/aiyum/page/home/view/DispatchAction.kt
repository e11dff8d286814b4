/*
 * Runs one deferred action on a view, chosen by kind. Kind 0 hands a CityDTO to the onStay
 * callback of a CityChangeAlertView. Any other kind deletes a keyword from the stored search
 * history and reports the deletion when a page is set, then reloads the list from the store and
 * redraws it.
 */
package com.fenrevik.aiyum.page.home.view

import android.view.ViewGroup
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.page.search.SearchHistoryStore
import com.fenrevik.aiyum.page.search.SearchHistoryView
import com.fenrevik.aiyum.page.search.StringListTypeToken

class DispatchAction(val target: ViewGroup, val payload: Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // If onStay is null, the city is dropped and nothing happens.
                val me = target as CityChangeAlertView
                ((payload as CityDTO)).also { city -> me.onStay?.invoke(city) }
            }
            else -> {
                // 删除一条搜索历史并刷新
                val me = target as SearchHistoryView
                val keyword = payload as String
                me.lxPage?.let { page ->
                    val params = hashMapOf<String, Any?>("type" to "2")
                    // search_id is sent only when it is non-empty, and the event is reported
                    // before the keyword is removed.
                    if (me.searchId.isNotEmpty()) params["search_id"] = me.searchId
                    StatisticsReporter.reportPageEvent(page, "b_yum_cblsmpys_mc", params, false)
                }
                SearchHistoryStore.INSTANCE.removeSearchHistory(keyword)
                // The list is read again from the store after saving, rather than reusing the
                // edited copy.
                me.historyItems = ArrayList(SearchHistoryStore.INSTANCE.searchHistory)
                me.refreshHistory()
            }
        }
    }
}
