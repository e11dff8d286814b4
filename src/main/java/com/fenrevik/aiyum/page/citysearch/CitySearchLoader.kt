/*
 * Runs a keyword city search through citySearchService and publishes the results to the result
 * list, dropping them if query has changed in the meantime.
 */
package com.fenrevik.aiyum.page.citysearch

import com.fenrevik.aiyum.extension.awaitCallSafely

internal suspend fun CitySearchView.searchCities(keyword: String) {
    // 如果关键词已经变化，直接返回
    if (query != keyword) return

    val params = hashMapOf("keyword" to keyword)
    // query is checked both before and after this suspending call, because typing can change it
    // while the request is in flight.
    val response = citySearchService.searchCity(params).awaitCallSafely()
    // A null response counts as no matches.
    val user = response ?: emptyList()

    // 再次检查关键词是否变化
    if (query == keyword) {
        searchResults = user
        // 更新搜索结果
        searchResultsTableView.adapter?.let { adapter ->
            if (adapter is SearchResultAdapter) {
                adapter.apply {
                    cities = searchResults
                    notifyDataSetChanged()
                    // 设置查询关键词并通知数据更新
                    query = keyword
                    notifyDataSetChanged()
                }
            }
        }
        isSearching = false
        updateResultVisibility()
    }
}
