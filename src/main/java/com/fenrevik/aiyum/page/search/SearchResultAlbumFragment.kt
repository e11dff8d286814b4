/*
 * Shows the album tab of search results and pages through them. search builds the request
 * parameters and a fresh PagedRequestManager, then loadData fetches the first page; onLoadMore
 * fetches later pages the same way. Responses are handed through ThreadUtil.runWhenFragmentAlive
 * to AlbumSearchSuccessCallback or AlbumSearchFailureCallback. Those update the adapter and call
 * updateLoadState to choose the footer state. setFooterView turns footer changes into single-item
 * adapter notifications.
 */
package com.fenrevik.aiyum.page.search

import android.os.Bundle
import android.view.View
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.page.album.AlbumLayoutAction
import com.fenrevik.aiyum.page.map.component.DispatchCallback
import com.fenrevik.aiyum.page.search.adapter.AlbumCardAdapter
import java.lang.ref.WeakReference

/**
 * 搜索结果 - 专辑 Fragment
 * 显示搜索到的专辑列表
 */
class SearchResultAlbumFragment : BaseSearchFragment() {
    companion object {
        private const val TAG = "SearchResultAlbumFragment"

        /**
         * 更新加载状态
         */
        @JvmStatic
        fun updateLoadState(fragment: SearchResultAlbumFragment) {
            // Nothing is done before the first search has created a manager.
            val manager = fragment.requestManager ?: return
            // A further page yields LOADING; otherwise a non-empty list yields NO_MORE_DATA and an
            // empty one NONE.
            val state = when {
                manager.hasMore() -> BaseSearchFragment.LoadState.LOADING
                fragment.adapter.albums.size > 0 -> BaseSearchFragment.LoadState.NO_MORE_DATA
                else -> BaseSearchFragment.LoadState.NONE
            }
            fragment.setLoadState(state, AlbumLayoutAction(fragment, 3))
        }
    }

    override val searchType: SearchConstants.SearchType = SearchConstants.SearchType.ALBUM

    override fun search(query: String) {
        LogHelper.log(TAG, "执行专辑搜索，关键词: $query")
        // The session id is sent only when non-empty, so a blank session adds no yumSessionId
        // parameter.
        val params = mutableMapOf<String, String>(
            "keyword" to query
        ).apply {
            if (sessionId.isNotEmpty()) {
                put("yumSessionId", sessionId)
            }
        }
        // Each query gets a new manager, so paging state from the previous keyword is not reused.
        requestManager = PagedRequestManager(20, params)
        loadData(refresh = true)
    }

    override fun resetRequest() {
        // Paging state is cleared here in addition to the base reset.
        requestManager?.reset()
        super.resetRequest()
    }

    override fun setFooterView(footer: View?) {
        // The footer is treated as the last row counted in itemCount: ten albums plus a footer
        // give itemCount 11, with the footer at 10. When both are null, nothing happens.
        val old = adapter!!.footerView
        when {
            old != null && footer != null -> {
                val footerPos = adapter.itemCount - 1
                adapter.footerView = footer
                adapter.notifyItemChanged(footerPos)
            }
            old != null && footer == null -> {
                // The position is read before clearing the footer, while itemCount still includes
                // it.
                val footerPos = adapter.itemCount - 1
                adapter.footerView = null
                adapter.notifyItemRemoved(footerPos)
            }
            old == null && footer != null -> {
                adapter.footerView = footer
                // itemCount already includes the new footer here, so itemCount - 1 is its
                // position.
                adapter.notifyItemInserted(adapter.itemCount - 1)
            }
        }
    }

    lateinit var adapter: AlbumCardAdapter
    lateinit var searchService: SearchService
    /**
     * Null until the first search; loadData and updateLoadState return early while it is null.
     */
    var requestManager: PagedRequestManager? = null

    override fun setupAdapter(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        adapter = AlbumCardAdapter().apply {
            onAlbumClick = DispatchCallback(this@SearchResultAlbumFragment, 1)
        }
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchService = YumNetworkService.create(SearchService::class.java)
    }

    fun loadData(refresh: Boolean) {
        val manager = requestManager ?: return
        // A page already in flight makes this call a no-op, so repeated load-more calls send one
        // request.
        if (manager.isLoading()) return

        // A refresh shows the full progress indicator; a next-page load shows only the footer
        // loading state.
        if (refresh) {
            showProgress()
        } else {
            setLoadState(LoadState.LOADING)
        }

        manager.loadNextPage(
            PagedRequestManager.CallProvider { searchService.searchAlbumList(it) },
            object : h<PagedResponse<AlbumCardDTO>> {
                override fun onFailure(call: Call<PagedResponse<AlbumCardDTO>>, t: Throwable) {
                    val error = YumNetworkService.uniformedError(t)
                    LogHelper.log(TAG, "专辑搜索失败: ${error.message}")
                    // The fragment is passed through a WeakReference, so the pending request does
                    // not hold it strongly.
                    ThreadUtil.runWhenFragmentAlive(
                        WeakReference(this@SearchResultAlbumFragment),
                        AlbumSearchFailureCallback(refresh, this@SearchResultAlbumFragment)
                    )
                }

                override fun onResponse(
                    call: Call<PagedResponse<AlbumCardDTO>>,
                    response: Response<PagedResponse<AlbumCardDTO>>
                ) {
                    // A missing body is treated as an empty page, so a refresh then shows the
                    // empty state.
                    val searchResults = response.body()?.data ?: emptyList()
                    ThreadUtil.runWhenFragmentAlive(
                        WeakReference(this@SearchResultAlbumFragment),
                        AlbumSearchSuccessCallback(refresh, searchResults)
                    )
                }
            }
        )
    }

    override fun onLoadMore() {
        loadData(refresh = false)
    }

    override fun clearResults() {
        adapter.albums.run {
            clear()
            addAll(emptyList())
        }
        adapter.notifyDataSetChanged()
    }
}
