/*
 * Handles a tap on a suggestion: a non-blank jumperUrl, after trimming, is opened directly;
 * otherwise its keyword is searched, without filling the input or hiding the keyboard as the
 * history listeners do.
 */
package com.fenrevik.aiyum.page.search

import com.fenrevik.aiyum.data.search.SearchSuggestionDTO
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.search.adapter.SearchSuggestionAdapter

class SuggestionClickListener(private val activity: SearchActivity) :
  SearchSuggestionAdapter.OnItemClickListener {
    public override fun onItemClick(suggestion: SearchSuggestionDTO) {
      val url: String? = suggestion.jumperUrl?.trim()?.takeIf { it.isNotEmpty() }
      if (url != null) {
        YumPortal.openUrl(activity, url)
        return
      }
      activity.performSearch(suggestion.keyword)
    }
  }
