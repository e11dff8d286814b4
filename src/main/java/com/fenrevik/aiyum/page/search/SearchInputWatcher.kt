/*
 * Reacts to search input edits: whitespace-only text shows the hint overlay, blank text restores
 * the history board and clears suggestions, and real text shows the suggestion list, leaves board
 * delete mode and schedules a delayed suggestion request.
 */
package com.fenrevik.aiyum.page.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchInputWatcher(private val activity: SearchActivity) : TextWatcher {

  public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    val text: String = s?.toString() ?: ""
    val trimmedText =  text.trim()

    // 更新 hint 和 placeholderOverlay
    activity.hintTextView.setText(activity.searchInput.hint)
    // True only for whitespace-only input, e.g. "  " trims to empty but is not itself empty.
    val isEmpty = trimmedText.isEmpty() && text.isNotEmpty()
    activity.hintTextView.setVisibility(if (isEmpty) View.VISIBLE else View.GONE)

    if (trimmedText.isEmpty()) {
      activity.clearButton.visibility = View.GONE
      activity.adapter.setSuggestions(ArrayList())
      activity.suggestionRecyclerView.visibility = View.GONE
      activity.searchBoardView.visibility = View.VISIBLE
    } else {
      activity.clearButton.visibility = View.VISIBLE
      activity.suggestionRecyclerView.visibility = View.VISIBLE
      activity.hideSearchBoard()
      val board: SearchHistoryView = activity.searchBoardView
      if (board.deleteMode) {
        board.deleteMode = false
        board.expanded = false
        board.updateDeleteMode()
        board.refreshHistory()
      }

      val call = activity.suggestionCall
      if (call != null && !call.isCanceled) {
          call.cancel()
      }
      // With a null token this drops every pending callback and message on mainHandler, so only
      // the latest text's task survives the 200 ms delay; the in-flight suggestion call is
      // cancelled just before.
      activity.mainHandler.removeCallbacksAndMessages(null)

      activity.mainHandler.postDelayed(SearchSuggestionTask(activity, trimmedText), 200L)
    }
  }

  public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    // 空实现
  }

  public override fun afterTextChanged(s: Editable?) {
    // 空实现
  }
}
