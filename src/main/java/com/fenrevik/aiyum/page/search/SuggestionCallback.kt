/*
 * Fills the activity's suggestion list from a suggestion response and records whether the backend
 * returned any. A successful response with data sets the list, the flag and the text to highlight;
 * an unsuccessful response, missing data or a transport failure clears the list and sets the flag
 * false.
 */
package com.fenrevik.aiyum.page.search

import android.util.Log
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.search.SearchSuggestionDTO
import com.fenrevik.aiyum.foundation.network.PagedResponse

class SuggestionCallback(private val activity: SearchActivity) : Callback<PagedResponse<SearchSuggestionDTO>> {
        override fun onResponse(
            call: Call<PagedResponse<SearchSuggestionDTO>>,
            response: Response<PagedResponse<SearchSuggestionDTO>>
        ) {
            if (response.isSuccessful && response.body()?.data != null) {
                val suggestions = response.body()?.data ?: mutableListOf()
                // A present but empty list still takes this branch, yet leaves the flag false.
                activity.backendHasRecommendations = suggestions.isNotEmpty()
                activity.adapter.setSuggestions(suggestions)
                activity.adapter.highlightText = activity.searchInput.text.toString()
            } else {
                activity.backendHasRecommendations = false
                activity.adapter.setSuggestions(mutableListOf())
            }
        }

        override fun onFailure(call: Call<PagedResponse<SearchSuggestionDTO>>, t: Throwable) {
            Log.e("SearchActivity", "搜索建议API调用失败: ${t.message}")
            activity.backendHasRecommendations = false
            activity.adapter.setSuggestions(mutableListOf())
        }
    }
