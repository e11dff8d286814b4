/*
 * Handles a tap on a hot-search keyword: if the history board is in delete mode it first leaves
 * it, collapsed and refreshed, then fills the input, hides the keyboard and searches.
 */
package com.fenrevik.aiyum.page.search

class BoardKeywordListener(private val activity: SearchActivity) :
  SearchHistoryView.OnHotSearchItemTapListener {
    public override fun onHotSearchItemTap(keyword: String) {
      val board: SearchHistoryView = activity.searchBoardView
      if (board.deleteMode) {
        board.deleteMode = false
        board.expanded = false
        board.updateDeleteMode()
        board.refreshHistory()
      }
      activity.searchInput.setText(keyword)
      activity.hideKeyboard()
      activity.performSearch(keyword)
    }
  }
