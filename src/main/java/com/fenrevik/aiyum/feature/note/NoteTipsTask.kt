/*
 * Runs one of two jobs chosen by mode, with untyped arguments cast per mode. Mode 0 is queued by
 * destroyDraftByPoiId on the draft executor and deletes a poi's draft. Any other mode fills a
 * search page from startup data.
 */
package com.fenrevik.aiyum.feature.note

import android.widget.TextView
import com.fenrevik.aiyum.data.search.SearchStartupDTO
import com.fenrevik.aiyum.page.search.SearchActivity

// mode 0: destroy the draft of a poi, otherwise: apply the search startup tips
class NoteTipsTask(private val first: Any?, private val second: Any?, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val poiId = first as String
                @Suppress("UNCHECKED_CAST")
                val onReady = second as (() -> Unit)?
                val task = PublishTaskDraft.loadDraft(poiId)
                if (task != null) {
                    PublishTaskDraft.destroyDraft(task, onReady)
                }
            }
            else -> {
                val bundle = first as SearchStartupDTO
                val host = second as SearchActivity
                // Only the first tip's keyword is used. A null or empty keyword leaves the
                // existing hints untouched, while the hot search items below are set regardless.
                val tip = bundle.searchTips?.firstOrNull()?.keyword
                if (!tip.isNullOrEmpty()) {
                    host.placeholderKeywords = tip
                    host.searchInput.hint = tip
                    host.hintTextView.text = tip
                }
                host.searchBoardView.setHotSearchItems(bundle.searchRecommendedWords)
            }
        }
    }
}
