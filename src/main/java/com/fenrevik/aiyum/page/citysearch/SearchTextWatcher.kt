/*
 * Debounces typing in a CitySearchView. Each change cancels the pending search. Blank text
 * switches back to the city list. Other text shows the results panel in a searching state and
 * schedules a search 300 ms later on mainHandler.
 */
package com.fenrevik.aiyum.page.citysearch

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SearchTextWatcher(private val searchView: CitySearchView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val newQuery = s?.toString() ?: ""

        with(searchView) {
            // 取消之前的搜索任务
            pendingTask?.let { mainHandler.removeCallbacks(it) }

            query = newQuery
            if (newQuery.isBlank()) {
                searchResultsContainer.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
                refreshCityList()
            } else {
                searchResultsContainer.visibility = View.VISIBLE
                scrollView.visibility = View.GONE
                isSearching = true
                updateResultVisibility()
                // 创建新的防抖任务
                val task = DeferredUiAction(searchView, newQuery)
                pendingTask = task
                // Example: typing "abc" within 300 ms removes the tasks for "a" and "ab", so only
                // "abc" is searched.
                mainHandler.postDelayed(task, 300L)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
private class DeferredUiAction(private val searchView: CitySearchView, private val mQuery: String): Runnable {
    override fun run() {
        (searchView.context as? androidx.appcompat.app.AppCompatActivity)?.lifecycleScope?.launch {
            searchView.searchCities(mQuery)
        }
    }
}
