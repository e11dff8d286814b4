/*
 * Cancels the activity's unfinished suggestion request and starts a new one for the trimmed
 * keyword, doing nothing when the keyword is blank.
 */
package com.fenrevik.aiyum.page.search

class SearchSuggestionTask(val activity: SearchActivity, val keyword: String) :
    Runnable {

    override fun run() {
        if (!keyword.isBlank()) {
           
            activity.suggestionCall?.takeIf { !it.isCanceled }?.cancel()
            activity.suggestionCall = activity.searchService
                .getSearchSuggestions(keyword.trim(), activity.searchId)
            activity.suggestionCall?.enqueue(SuggestionCallback(activity))
        }
    }
}
