/*
 * Receives the search startup response and, when it succeeded with a body, posts a NoteTipsTask
 * built from it to the activity's UI thread. Unsuccessful responses are dropped silently and
 * transport failures are only logged, so nothing else on the page changes.
 */
package com.fenrevik.aiyum.page.search

import android.util.Log
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.search.SearchStartupDTO
import com.fenrevik.aiyum.feature.note.NoteTipsTask

class SearchStartupCallback(private val activity: SearchActivity) : Callback<SearchStartupDTO> {
    override fun onResponse(call: Call<SearchStartupDTO>, response: Response<SearchStartupDTO>) {
      if (response.isSuccessful && response.body() != null) {
         val searchStartupResponse = response.body() ?: return
        activity.runOnUiThread(NoteTipsTask(searchStartupResponse, activity, 1))
      }
    }
  
    override fun onFailure(call: Call<SearchStartupDTO>, t: Throwable) {
      Log.e("SearchActivity", "获取搜索启动信息失败: ${t.message}")
    }
  }
