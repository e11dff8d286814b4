/*
 * Runs paged restaurant searches and shows the results in a list. search builds the request
 * parameters and a new PagedRequestManager, then loadPage fetches the first page; loadMore, which
 * the scroll listener calls, fetches further pages. Responses come back through
 * FragmentDataCallback or FragmentFailureCallback, which run only while the fragment is alive and
 * use updateFooterState to set the footer from the manager's hasMore and the adapter's item count.
 * onCreate and setupAdapter must run before search, since they initialise the lateinit service and
 * adapter.
 */
package com.fenrevik.aiyum.page.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.h
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.feed.FeedItemViewFactory
import com.fenrevik.aiyum.page.finduser.FunctionDispatcher
import com.fenrevik.aiyum.page.search.adapter.ResultAdapter
import java.lang.ref.WeakReference

/***
 * 餐厅搜索Fragment
 */
class SearchResultPoiFragment : BaseSearchFragment() {
  lateinit var adapter: ResultAdapter
  lateinit var searchService: SearchService
  /**
   * Null until the first search; loadPage, resetRequest and updateFooterState do nothing while it
   * is null.
   */
  var requestManager: PagedRequestManager? = null

  @JvmField
  val enabled: Boolean = true

  override val searchType: SearchConstants.SearchType = SearchConstants.SearchType.POI

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.searchService =
      YumNetworkService.createWithLocation<SearchService>(SearchService::class.java)
  }

  override fun setupAdapter(recyclerView: RecyclerView) {
    this.adapter = ResultAdapter()
    this.adapter.onItemClickListener = FunctionDispatcher(this, 5)
    recyclerView.adapter = this.adapter
  }

  /**
   * Each branch reads itemCount - 1 while a footer is set (before clearing it, after inserting it)
   * so the notified position is the footer's slot at the end; no notification is sent when there
   * was and will be no footer.
   */
  override fun setFooterView(view: View?) {
    val hadFooter = adapter.footerView != null
    val willHaveFooter = view != null
    if (hadFooter && willHaveFooter) {
      val position = adapter.itemCount - 1
      adapter.footerView = view
      adapter.notifyItemChanged(position)
    } else if (hadFooter && !willHaveFooter) {
      val position = adapter.itemCount - 1
      adapter.footerView = null
      adapter.notifyItemRemoved(position)
    } else if (!hadFooter && willHaveFooter) {
      adapter.footerView = view
      adapter.notifyItemInserted(adapter.itemCount - 1)
    }
  }

  /**
   * Returns quietly when the fragment is detached; otherwise opens the add-restaurant link,
   * differing from onEmptyResultClick only in the argument passed to addRestaurant.
   */
  override fun onNoMoreResults() {
    LogHelper.log("SearchResultPoiFragment", "底部没有更多点击添加餐厅")
    val ctx = context ?: return
    YumPortal.dispatch(
      ctx,
      PortalLinks.addRestaurant("4").toUri()
    )
  }

  override fun onEmptyResultClick() {
    LogHelper.log("SearchResultPoiFragment", "空结果点击添加餐厅")
    val ctx = context ?: return
    YumPortal.dispatch(
      ctx,
      PortalLinks.addRestaurant("3").toUri()
    )
  }

  override fun clearResults() {
    adapter.setItems(emptyList())
  }

  /**
   * sessionId is sent only when non-empty. A fresh manager replaces any earlier one, so paging
   * state starts over and the first load is a refresh.
   */
  override fun search(query: String) {
    val params: MutableMap<String, String> = mutableMapOf<String, String>("keyword" to query)
    if (sessionId.isNotEmpty()) {
      params.put("yumSessionId", sessionId)
    }
    this.requestManager = PagedRequestManager(20, params)
    loadPage(true)
  }

  /**
   * Resets the manager's paging state before the base class reset.
   */
  override fun resetRequest() {
    if (requestManager != null) {
      requestManager!!.reset()
    }
    super.resetRequest()
  }

  /**
   * The isLoading guard keeps repeated scroll callbacks from starting overlapping requests. A
   * refresh shows the full progress view while paging shows a loading footer; the callbacks later
   * hide the progress and reset the footer.
   */
  fun loadPage(refresh: Boolean) {
    if (requestManager == null) return
    if (requestManager!!.isLoading) return

    if (refresh) {
      showProgress()
    } else {
      setLoadState(BaseSearchFragment.LoadState.LOADING)
    }

    requestManager!!.loadNextPage(
      PagedRequestManager.CallProvider { searchService.searchPoiListV2(it) },
            object : h<PagedResponse<SearchRelatedPoiDTO>> {
              override fun onResponse(
                call: Call<PagedResponse<SearchRelatedPoiDTO>>,
                response: Response<PagedResponse<SearchRelatedPoiDTO>>
              ) {
                // A missing body is treated as an empty page, so a refresh shows the empty state
                // instead of failing.
                val data: List<SearchRelatedPoiDTO> =
                  response.body()?.data ?: emptyList()
                // Results are handed over through a weak reference so a pending request does not
                // keep the fragment alive; refresh tells the callback whether to replace or
                // append.
                ThreadUtil.runWhenFragmentAlive(WeakReference(this@SearchResultPoiFragment), FragmentDataCallback(refresh, data))
              }

              override fun onFailure(call: Call<PagedResponse<SearchRelatedPoiDTO>>, t: Throwable) {
                // The error is only logged here; the UI change happens in the failure callback.
                val error = YumNetworkService.uniformedError(t)
                LogHelper.log(
                  "SearchResultPoiFragment",
                  "餐厅搜索失败: " + error.message
                )
                ThreadUtil.runWhenFragmentAlive(
                  WeakReference(this@SearchResultPoiFragment),
                  FragmentFailureCallback(refresh, this@SearchResultPoiFragment)
                )
              }
            })
  }

  fun isEnabled(): Boolean {
    return enabled
  }

  public override fun loadMore() {
    loadPage(false)
  }

  companion object {
    @JvmStatic
    fun updateFooterState(fragment: SearchResultPoiFragment) {
      val pagedRequestManager = fragment.requestManager ?: return
      val loadState = if (pagedRequestManager.hasMore()) {
        BaseSearchFragment.LoadState.LOADING
      } else {
        if (fragment.adapter.items.size > 0) BaseSearchFragment.LoadState.NO_MORE_DATA else BaseSearchFragment.LoadState.NONE
      }
      fragment.setLoadState(loadState, FeedItemViewFactory(fragment, 4))
    }
  }
}
