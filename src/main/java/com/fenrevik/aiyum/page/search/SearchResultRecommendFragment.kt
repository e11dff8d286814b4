/*
 * Shows intent-search results in a paged list. search builds the query parameters, replaces the
 * PagedRequestManager and calls loadPage. loadPage asks that manager for the next page from
 * searchService and hands each response or failure through ThreadUtil to PoiSearchSuccessCallback
 * or PoiSearchFailureCallback. Those callbacks update the adapter and call updateFooterState.
 * loadMore, an override from BaseSearchFragment, appends further pages. The footer is kept as the
 * adapter's last position.
 */
package com.fenrevik.aiyum.page.search

import android.os.Bundle
import android.view.View

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.h
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.search.QuerySearchDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.album.PoiListAction
import com.fenrevik.aiyum.page.album.AlbumActionDispatcher
import com.fenrevik.aiyum.feature.dialog.ActionFunction
import com.fenrevik.aiyum.feature.dialog.DialogActionLambda
import com.fenrevik.aiyum.feature.dialog.DialogBindLambda
import com.fenrevik.aiyum.page.search.adapter.SearchResultAdapter
import java.lang.ref.WeakReference

class SearchResultRecommendFragment : BaseSearchFragment() {

    private val type = SearchConstants.SearchType.INTENT
    lateinit var adapter: SearchResultAdapter
    /**
     * Stays null until the first search, and loadPage and updateFooterState return early while it
     * is null. Each search replaces it, so paging starts over with every new query.
     */
    private var requestManager: PagedRequestManager? = null
    /**
     * Assigned in onCreate, so a call to loadPage before then would hit an uninitialized lateinit.
     */
    lateinit var searchService: SearchService

    override fun getType(): SearchConstants.SearchType {
        return type
    }

    /**
     * Connects each of the adapter's click hooks to a handler built from this fragment before the
     * adapter is attached.
     */
    override fun setupAdapter(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        adapter = SearchResultAdapter()
        adapter.onItemClick = AlbumActionDispatcher(this, 11)
        adapter.onMoreClick = ActionFunction(this, 7)
        adapter.onPoiClick = DialogBindLambda(this, 7)
        adapter.onSugUserClick = DialogActionLambda(this, 9)
        recyclerView.setAdapter(adapter)
    }

    /**
     * The footer is treated as the last adapter position. With 5 rows and a footer, itemCount is
     * 6, so position 5 is changed or removed, and the position is read before the footer is
     * cleared. On insert, itemCount is read after the footer is set. If there was no footer before
     * or after, nothing is notified.
     */
    override fun setFooterView(footerView: View?) {
        val hadFooter = adapter.footerView != null
        val hasFooter = footerView != null

        when {
            hadFooter && hasFooter -> {
                val position = adapter.itemCount - 1
                adapter.footerView = footerView
                adapter.notifyItemChanged(position)
            }
            hadFooter && !hasFooter -> {
                val position = adapter.itemCount - 1
                adapter.footerView = null
                adapter.notifyItemRemoved(position)
            }
            !hadFooter && hasFooter -> {
                adapter.footerView = footerView
                adapter.notifyItemInserted(adapter.itemCount - 1)
            }
        }
    }

    override fun clearItems() {
        adapter.setItems(emptyList())
    }

    /**
     * Only appends to the list; a new result set comes from search.
     */
    override fun loadMore() {
        loadPage(false)
    }

    fun loadPage(clearExisting: Boolean) {
        val requestManager = requestManager ?: return
        // Keeps a second page request from starting while one is in flight, which would otherwise
        // append the same page twice.
        if (requestManager.isLoading) {
            return
        }

        // A first page shows the full progress indicator, while later pages show LOADING in the
        // footer instead.
        if (clearExisting) {
            showProgress()
        } else {
            setLoadState(BaseSearchFragment.LoadState.LOADING)
        }

        requestManager.loadNextPage(
            PagedRequestManager.CallProvider { searchService.searchIntentList(it) },
            object : h<PagedResponse<QuerySearchDTO>> {
                override fun onResponse(
                    call: Call<PagedResponse<QuerySearchDTO>>,
                    response: Response<PagedResponse<QuerySearchDTO>>
                ) {
                    // A missing body or missing data is treated as an empty page, which the
                    // success callback turns into the empty state or end-of-list.
                    val items = response.body()?.data ?: emptyList()
                    // The fragment is passed as a WeakReference, and
                    // ThreadUtil.runWhenFragmentAlive gives it to the callback's onFragment.
                    ThreadUtil.runWhenFragmentAlive(WeakReference(this@SearchResultRecommendFragment), PoiSearchSuccessCallback(clearExisting, items))
                }

                override fun onFailure(
                    call: Call<PagedResponse<QuerySearchDTO>>,
                    throwable: Throwable
                ) {
                    // The normalized error is used only for the log, because the failure callback
                    // receives just clearExisting.
                    val error = YumNetworkService.uniformedError(throwable)
                    LogHelper.log("SearchResultQueryFragment", "小伙伴推荐搜索失败: ${error.message}")
                    ThreadUtil.runWhenFragmentAlive(WeakReference(this@SearchResultRecommendFragment), PoiSearchFailureCallback(clearExisting, this@SearchResultRecommendFragment))
                }
            }
        )
    }

    override fun search(query: String) {
        // The session id is sent only when non-empty. The key "query" differs from the user
        // search's "keyword".
        val map = mutableMapOf("query" to query)
        if (sessionId.isNotEmpty()) {
            map["yumSessionId"] = sessionId
        }
        // A fresh manager drops the previous query's paging state before the first page loads.
        requestManager = PagedRequestManager(20, map)
        loadPage(clearExisting = true)
    }

    fun openPoi(item: QuerySearchDTO) {
        // A missing poiInfo or poiId becomes empty, and then no navigation happens.
        val poiId = item.poiInfo?.poiId.orEmpty()
        if (poiId.isNotEmpty()) {
            val link = PortalLink(PortalLink.Route.POI)
            link.addParam(PortalLink.QueryKey.POI_ID, poiId)
            link.addParam(PortalLink.QueryKey.REFER, "search")
            YumPortal.dispatch(context, link.toUri())
        }
    }

    override fun clearResults() {
        // Paging state is reset before the base class clears the rest; the manager itself is kept.
        requestManager?.reset()
        super.clearResults()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses createWithLocation, while the user search uses plain create.
        searchService = YumNetworkService.createWithLocation(SearchService::class.java)    }

    /**
     * Kept in the companion so the callback classes can call it, and as part of this class it can
     * read the private requestManager.
     */
    companion object {
        // Footer keeps loading while more pages remain, otherwise shows the end state.
        fun updateFooterState(fragment: SearchResultRecommendFragment) {
            val requestManager = fragment.requestManager ?: return
            // For example, no further page with 35 rows gives NO_MORE_DATA, while no further page
            // with an empty list gives NONE.
            val state = when {
                requestManager.hasMore() -> BaseSearchFragment.LoadState.LOADING
                fragment.adapter.items.isNotEmpty() -> BaseSearchFragment.LoadState.NO_MORE_DATA
                else -> BaseSearchFragment.LoadState.NONE
            }
            fragment.setLoadState(state, PoiListAction(fragment, 3))
        }
    }
}
