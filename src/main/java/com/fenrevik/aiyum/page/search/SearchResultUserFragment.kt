/*
 * Shows user-search results in a paged list. search sets up a fresh PagedRequestManager and calls
 * loadPage. loadPage fetches the next page from searchService and passes the result through
 * ThreadUtil to UserSearchSuccessCallback or UserSearchFailureCallback. Those callbacks fill the
 * adapter and call updateFooterState. The footer is kept as the adapter's last position by
 * setFooterView.
 */
package com.fenrevik.aiyum.page.search

import android.os.Bundle
import android.view.View
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.h
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.UserSearchDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.page.album.AlbumAction
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.search.adapter.UserSearchAdapter
import java.lang.ref.WeakReference

class SearchResultUserFragment : BaseSearchFragment() {

    private val type = SearchConstants.SearchType.USER
    lateinit var adapter: UserSearchAdapter
    /**
     * Null until the first search, which replaces it each time. While it is null, loadPage and
     * updateFooterState do nothing.
     */
    private var requestManager: PagedRequestManager? = null
    lateinit var searchService: SearchService

    override fun getType(): SearchConstants.SearchType {
        return type
    }

    override fun setupAdapter(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        adapter = UserSearchAdapter()
        // A user row opens that user's page (their own opens Me).
        adapter.onItemClick = { user ->
            user.yumUserId?.takeIf { it.isNotEmpty() }?.let {
                // Reached only for a non-null, non-empty yumUserId, so rows without an id do
                // nothing.
                YumPortal.dispatch(context, PortalLinks.guestOrMe(it, null, null).toUri())
            }
        }
        recyclerView.setAdapter(adapter)
    }

    /**
     * Treats the footer as the last position: with 5 rows plus a footer, position 5. For removal,
     * the position is taken before the footer is cleared, and for insertion it is taken after the
     * footer is set.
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
        adapter.updateItems(emptyList())
    }

    override fun loadMore() {
        loadPage(false)
    }

    fun loadPage(clearExisting: Boolean) {
        val requestManager = requestManager ?: return
        // Stops overlapping page requests that would append one page twice.
        if (requestManager.isLoading) {
            return
        }

        // First page shows the full progress indicator, and later pages show LOADING in the
        // footer.
        if (clearExisting) {
            showProgress()
        } else {
            setLoadState(BaseSearchFragment.LoadState.LOADING)
        }

        requestManager.loadNextPage(
            PagedRequestManager.CallProvider { searchService.searchUserList(it) },
            object : h<PagedResponse<UserSearchDTO>> {
                override fun onResponse(
                    call: Call<PagedResponse<UserSearchDTO>>,
                    response: Response<PagedResponse<UserSearchDTO>>
                ) {
                    // A null body or null data counts as an empty page.
                    val items = response.body()?.data ?: emptyList()
                    ThreadUtil.runWhenFragmentAlive(WeakReference(this@SearchResultUserFragment), UserSearchSuccessCallback(clearExisting, items))
                }

                override fun onFailure(
                    call: Call<PagedResponse<UserSearchDTO>>,
                    throwable: Throwable
                ) {
                    // The normalized error is only logged, and the callback learns just
                    // clearExisting.
                    val error = YumNetworkService.uniformedError(throwable)
                    LogHelper.log("SearchResultUserFragment", "用户搜索失败: ${error.message}")
                    ThreadUtil.runWhenFragmentAlive(WeakReference(this@SearchResultUserFragment), UserSearchFailureCallback(clearExisting, this@SearchResultUserFragment))
                }
            }
        )
    }

    override fun search(query: String) {
        // The query is sent as "keyword", and yumSessionId is added only when non-empty.
        val map = mutableMapOf("keyword" to query)
        if (sessionId.isNotEmpty()) {
            map["yumSessionId"] = sessionId
        }
        // Replacing the manager restarts paging for the new keyword.
        requestManager = PagedRequestManager(20, map)
        loadPage(clearExisting = true)
    }

    override fun clearResults() {
        // Paging is reset first, then the base class clears the rest.
        requestManager?.reset()
        super.clearResults()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses plain create, unlike the intent search's createWithLocation.
        searchService = YumNetworkService.create(SearchService::class.java)
    }

    /**
     * In the companion so the callbacks can call it while still reading the private
     * requestManager.
     */
    companion object {
        // Footer keeps loading while more pages remain, otherwise shows the end state.
        fun updateFooterState(fragment: SearchResultUserFragment) {
            val requestManager = fragment.requestManager ?: return
            // Another page gives LOADING, a finished non-empty list gives NO_MORE_DATA, and a
            // finished empty list gives NONE.
            val state = when {
                requestManager.hasMore() -> BaseSearchFragment.LoadState.LOADING
                fragment.adapter.items.isNotEmpty() -> BaseSearchFragment.LoadState.NO_MORE_DATA
                else -> BaseSearchFragment.LoadState.NONE
            }
            fragment.setLoadState(state, AlbumAction(fragment, 4))
        }
    }
}
