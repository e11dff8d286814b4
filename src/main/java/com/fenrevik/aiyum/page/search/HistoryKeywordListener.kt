/*
 * Runs a search for a tapped history keyword after putting it in the input and hiding the
 * keyboard.
 */
package com.fenrevik.aiyum.page.search

class HistoryKeywordListener(private val activity: SearchActivity) :
  SearchHistoryView.OnHistoryItemTapListener {
    public override fun onHistoryItemTap(keyword: String) {
      activity.searchInput.setText(keyword)
      activity.hideKeyboard()
      activity.performSearch(keyword)
    }
  }
