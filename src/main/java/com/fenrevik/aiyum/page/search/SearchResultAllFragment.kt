/*
 * Shows the combined search tab: restaurants plus related area, user and album modules, drawn by a
 * SearchAdapterConstants adapter. search resets searchId, builds the parameters and a new
 * PagedRequestManager, and loadData fetches pages through a service from
 * YumNetworkService.createWithLocation. Results reach the adapter through AllSearchSuccessCallback
 * or AllSearchFailureCallback via ThreadUtil.runWhenFragmentAlive. Those callbacks store searchId
 * and call updateLoadState, which picks the footer state from the paging manager and per-module
 * row counts. Footer changes and the add-restaurant links for empty or exhausted results are
 * handled here too.
 */
package com.fenrevik.aiyum.page.search

import android.os.Bundle
import android.util.Log
import android.view.View
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.search.SearchExtraInfoDTO
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.feature.note.ListFlexBuilder
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponseX
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.page.album.AlbumDispatchFunction
import com.fenrevik.aiyum.page.album.AlbumEmptyViewAction
import com.fenrevik.aiyum.page.album.AlbumUiLambda
import com.fenrevik.aiyum.page.album.component.AlbumActionHandler
import com.fenrevik.aiyum.page.category.ranking.FilterSectionMapper
import com.fenrevik.aiyum.page.locationselection.LocationResultHandler
import com.fenrevik.aiyum.page.mapv3.component.FlexConfigLambda
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants
import java.lang.ref.WeakReference

/**
 * 搜索结果 - 全部 Fragment
 * 显示搜索到的餐厅列表
 */
class SearchResultAllFragment : BaseSearchFragment() {

    override val showSearchEmpty: Boolean = true

    companion object {
        private const val TAG = "SearchResultAllFragment"

        /**
         * 更新加载状态
         */
        @JvmStatic
        fun updateLoadState(fragment: SearchResultAllFragment) {
            // Without a paging manager, the footer is left unchanged.
            val manager = fragment.requestManager ?: return
            val state = when {
                manager.hasMore() -> BaseSearchFragment.LoadState.LOADING
                else -> {
                    // Without more pages, rows across all modules are summed: modules with 3 and 0
                    // rows total 3, giving NO_MORE_DATA, while a total of 0 gives NONE.
                    var total = 0
                    fragment.adapter.kinds.forEachIndexed { index, _ ->
                        total += fragment.adapter.itemCountAt(index)
                    }
                    if (total > 0) BaseSearchFragment.LoadState.NO_MORE_DATA else BaseSearchFragment.LoadState.NONE
                }
            }
            fragment.setLoadState(state, AlbumEmptyViewAction(fragment, 4))
        }
    }

    override val searchType: SearchConstants.SearchType = SearchConstants.SearchType.ALL

    override fun onNoMoreResults() {
        LogHelper.log(TAG, "底部没有更多点击添加餐厅")
        // Nothing is dispatched when the fragment has no context.
        context?.let {
            YumPortal.dispatch(
                it, PortalLinks.addRestaurant("2").toUri())
        }
    }

    override fun search(query: String) {
        // search can run before onCreate has assigned the service, so it is created here if
        // missing; onCreate assigns it again unconditionally.
        if (!::searchService.isInitialized) {
            searchService = YumNetworkService.createWithLocation(SearchService::class.java)
        }
        Log.d(TAG, "执行全部搜索，关键词: $query")
        // This is cleared per query so a searchId from an earlier keyword is not kept when the new
        // response carries none.
        searchId = ""
        val params = mutableMapOf<String, String>(
            "keyword" to query
        ).apply {
            // yumSessionId is added only for a non-empty session id.
            if (sessionId.isNotEmpty()) {
                put("yumSessionId", sessionId)
            }
        }
        requestManager = PagedRequestManager(20, params)
        loadData(refresh = true)
    }

    override fun resetRequest() {
        requestManager?.reset()
        super.resetRequest()
    }

    override fun setFooterView(footer: View?) {
        // Same footer rule as the album tab: the footer is the last row counted in itemCount, read
        // before removal and after insertion. Two nulls change nothing.
        val old = adapter!!.footerView
        when {
            old != null && footer != null -> {
                val footerPos = adapter.itemCount - 1
                adapter.footerView = footer
                adapter.notifyItemChanged(footerPos)
            }
            old != null && footer == null -> {
                val footerPos = adapter.itemCount - 1
                adapter.footerView = null
                adapter.notifyItemRemoved(footerPos)
            }
            old == null && footer != null -> {
                adapter.footerView = footer
                adapter.notifyItemInserted(adapter.itemCount - 1)
            }
        }
    }

    lateinit var adapter: SearchAdapterConstants
    lateinit var searchService: SearchService
    /**
     * Null until the first search; loadData and updateLoadState do nothing while it is null.
     */
    var requestManager: PagedRequestManager? = null
    var pendingCallback: SearchRefreshable? = null
    /**
     * Set from non-empty searchId values in response extras and cleared at each new search.
     */
    var searchId: String = ""

    override fun setupAdapter(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        adapter = SearchAdapterConstants().apply {
            // statisticsPage is null when the parent fragment is not a StatisticsPage.
            this.statisticsPage = parentFragment as? StatisticsPage
            // Keyword and sessionId are copied into the adapter at setup time.
            this.keyword = this@SearchResultAllFragment.keyword
            this.sessionId = this@SearchResultAllFragment.sessionId
            onPoiClick = AlbumActionHandler(this@SearchResultAllFragment, 5)
            onAlbumClick = AlbumDispatchFunction(this@SearchResultAllFragment, 9)
            onFollowClick = FilterSectionMapper.ALBUM_MAPPER
            onUserClick = ListFlexBuilder(this@SearchResultAllFragment, 7)
            onUserFollowClick = FlexConfigLambda(this@SearchResultAllFragment, this, 2)
            onHeaderAction = { module ->
                // A module title opens the tab that lists all of that module's results.
                val tab = when (module) {
                    SearchAdapterConstants.SearchModule.RESTAURANT -> 1
                    SearchAdapterConstants.SearchModule.ALBUM -> 2
                    SearchAdapterConstants.SearchModule.RECOMMENDER -> 3
                    else -> null
                }
                if (tab != null) (parentFragment as? SearchResultFragment)?.viewPager?.currentItem = tab
            }
            onLocationResult = LocationResultHandler(this@SearchResultAllFragment, 2)
            onMoreAlbums = AlbumUiLambda(this@SearchResultAllFragment, 6)
        }
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchService = YumNetworkService.createWithLocation(SearchService::class.java)
    }

    fun loadData(refresh: Boolean) {
        val manager = requestManager ?: return
        // A request already in flight makes the call a no-op.
        if (manager.isLoading()) return

        // A refresh shows the full progress view; a next-page load only sets the footer to
        // LOADING.
        if (refresh) {
            showProgress()
        } else {
            setLoadState(LoadState.LOADING)
        }

        manager.loadNextPage(
            PagedRequestManager.CallProvider { searchService.searchAllResult(it) },
            object : h<PagedResponseX<SearchRelatedPoiDTO, SearchExtraInfoDTO>> {
                override fun onFailure(
                    call: Call<PagedResponseX<SearchRelatedPoiDTO, SearchExtraInfoDTO>>,
                    t: Throwable
                ) {
                    val error = YumNetworkService.uniformedError(t)
                    LogHelper.log(TAG, "全部搜索失败: ${error.message}")
                    // The weak reference keeps the pending request from holding the fragment
                    // strongly.
                    ThreadUtil.runWhenFragmentAlive(
                        WeakReference(this@SearchResultAllFragment),
                        AllSearchFailureCallback(refresh, this@SearchResultAllFragment)
                    )
                }

                override fun onResponse(
                    call: Call<PagedResponseX<SearchRelatedPoiDTO, SearchExtraInfoDTO>>,
                    response: Response<PagedResponseX<SearchRelatedPoiDTO, SearchExtraInfoDTO>>
                ) {
                    // The whole body goes to the success callback because its extra carries
                    // searchId and the non-restaurant modules. A null body gives an empty
                    // restaurant list and a null extra.
                    val result = response.body()
                    val searchResults = result?.data ?: emptyList()
                    ThreadUtil.runWhenFragmentAlive(
                        WeakReference(this@SearchResultAllFragment),
                        AllSearchSuccessCallback(result, refresh, searchResults)
                    )
                }
            }
        )
    }

    override fun onLoadMore() {
        loadData(refresh = false)
    }

    override fun clearResults() {
        // Clears through adapter.update with a null extra and no restaurants, the same call a
        // refresh uses.
        adapter.update(null, emptyList())
    }

    override fun onEmptyResultClick() {
        LogHelper.log(TAG, "空结果点击添加餐厅")
        // Dispatches PortalLinks.addRestaurant with a different argument from onNoMoreResults;
        // nothing happens without a context.
        context?.let {
            YumPortal.dispatch(
                it, PortalLinks.addRestaurant("1").toUri())
        }
    }

}
